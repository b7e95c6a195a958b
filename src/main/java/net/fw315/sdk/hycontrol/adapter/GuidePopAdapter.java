/*
 * Fills a popup list with one row per Title.DatasBean, each row showing a label and an icon and
 * reacting to taps. A tap branches on the entry's type string. Page loads and closing go through
 * the static WebViewActivity.mMain, and script calls go out through MtService as a javascript:
 * URL. The native type opens a second popup through PopupWindowUtils. The EasyPopup passed in is
 * the one the handlers dismiss, so the adapter should be built with the popup that hosts its list.
 */
package net.fw315.sdk.hycontrol.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import mt.mtcommon.MtService;

import net.fw315.sdk.hycontrol.R;
import net.fw315.sdk.hycontrol.activity.WebViewActivity;
import net.fw315.sdk.hycontrol.api.HyControlSdk;
import net.fw315.sdk.hycontrol.config.Logger;
import net.fw315.sdk.hycontrol.config.PopupWindowUtils;
import net.fw315.sdk.hycontrol.model.Title;
import net.fw315.sdk.hycontrol.widget.pop.EasyPopup;

import org.apache.cordova.CordovaInterface;

public class GuidePopAdapter extends BaseAdapter {
    private List<Title.DatasBean> mArrayList;
    private CordovaInterface cordova;
    private EasyPopup mPopWindow;
    private final LayoutInflater mInflater;
    private final String launchUrl;


    public GuidePopAdapter(CordovaInterface cordova, List<Title.DatasBean> arrayList, EasyPopup popupWindow, String launchUrl) {
        this.mArrayList = arrayList;
        mInflater = LayoutInflater.from(cordova.getContext());
        this.mPopWindow = popupWindow;
        this.cordova = cordova;
        this.launchUrl = launchUrl;
    }

    @Override
    public int getCount() {
        // Row count is the list size, so a null list throws here.
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, which is what the
        // ViewHolder lint suppression covers; passing null as parent means the row's layout params
        // do not come from the list.
        View view = mInflater.inflate(R.layout.item_guide_oter, null);
        // Final so the click listener below reads the same entry this row was built for.
        final Title.DatasBean title = mArrayList.get(position);
        LinearLayout llItem = (LinearLayout) view.findViewById(R.id.ll_item);
        ImageView ivItem = (ImageView) view.findViewById(R.id.iv_item);
        TextView tvItem = (TextView) view.findViewById(R.id.tv_item);

        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch calls equals on the type field, so a null type throws on tap; a type
                // matching none of the four branches does nothing.
                if (title.type.equals("url")) {
                    mPopWindow.dismiss();
                    // The popup is dismissed before navigating so it does not stay over the new
                    // page; this needs WebViewActivity.mMain to be set.
                    WebViewActivity.mMain.goToUrl(title.value);
                } else if (title.type.equals("action")) {
                    Logger.i("调用js");
                    // For value "share" and prams "1" this builds "javascript:share(1)"; prams is
                    // inserted as is, so it must already be a valid argument list, and a null
                    // prams gives "(null)".
                    String jsUrl = "javascript:" + title.value + "(" + title.prams + ")";
                    MtService.postMessage("go_to_url", jsUrl);
                    mPopWindow.dismiss();

                } else if (title.type.equals("native")) {
                    // Unlike the other branches, this one leaves the current popup open while the
                    // second one is shown.
                    PopupWindowUtils.showPopupWindow(cordova, title.icon, title.value, title.title, title.prams);
                } else if (title.type.equals("home")) {
                    mPopWindow.dismiss();
                    // The home entry ends the web view activity instead of loading a page.
                    WebViewActivity.mMain.finish();
                }

            }
        });
        // A native entry always shows the fixed share label and bundled store image; its own title
        // and icon are used only by the click handler.
        if (title.type.equals("native")) {
            tvItem.setText("分享");
            ivItem.setImageResource(R.mipmap.store);
        } else {


            // A remote icon gets a bundled fallback only for the five known titles; any other
            // title loads it without one, and a null icon throws.
            if (title.icon.startsWith("http")) {
                tvItem.setText(title.title);
                if (title.title.equals("首页")) {
                    Glide.with(HyControlSdk.getAppContext()).load(title.icon).apply(new RequestOptions()
                            .error(R.mipmap.home)).into(ivItem);
                } else if (title.title.equals("后台首页")) {
                    Glide.with(HyControlSdk.getAppContext()).load(title.icon).apply(new RequestOptions()
                            .error(R.mipmap.home_selected)).into(ivItem);
                } else if (title.title.equals("扫一扫")) {
                    Glide.with(HyControlSdk.getAppContext()).load(title.icon).apply(new RequestOptions()
                            .error(R.mipmap.scan)).into(ivItem);
                } else if (title.title.equals("分享")) {
                    Glide.with(HyControlSdk.getAppContext()).load(title.icon).apply(new RequestOptions()
                            .error(R.mipmap.store)).into(ivItem);
                } else if (title.title.equals("刷新")) {
                    Glide.with(HyControlSdk.getAppContext()).load(title.icon).apply(new RequestOptions()
                            .error(R.mipmap.refresh)).into(ivItem);
                } else {
                    Glide.with(HyControlSdk.getAppContext()).load(title.icon).into(ivItem);
                }
            } else {
                // a non-URL icon holds a drawable resource id
                tvItem.setText(title.title);
                // Integer.valueOf throws NumberFormatException when the icon is neither an http
                // URL nor a number.
                Glide.with(HyControlSdk.getAppContext()).load(Integer.valueOf(title.icon)).into(ivItem);
            }

        }
        return view;
    }
}
