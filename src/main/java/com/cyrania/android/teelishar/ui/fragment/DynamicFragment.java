/*
 * Shows a paged, pull-to-refresh list of posts, each with author, time, collapsible text and
 * either an image grid or a video cover, plus buttons that share or save the post's media. Pages
 * arrive through HomepageViewModel.dynamicList, and entity.pageNum is the shared cursor: page 1
 * replaces the adapter data and later pages are appended. Share and save buttons go through
 * saveAlbum. It acts at once when every file is already on disk; otherwise it hands the files to
 * DownloadService and waits for the "download_finsh" broadcast. action_type, content and
 * pendingShareId carry the chosen action from the click to dowloadSucc, and a later
 * "share_success" broadcast reports the pending id.
 */
package com.cyrania.android.teelishar.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.TeelisharApp;
import com.cyrania.android.teelishar.base.fragment.BaselazyLoadRvFragment;
import com.cyrania.android.teelishar.imageloader.LoadImageHelper;
import com.cyrania.android.teelishar.model.BeanListItem;
import com.cyrania.android.teelishar.model.CommEntity;
import com.cyrania.android.teelishar.model.FileEntity;
import com.cyrania.android.teelishar.model.ImgListItem;
import com.cyrania.android.teelishar.service.DownloadService;
import com.cyrania.android.teelishar.ui.activities.VideoPlayActivity;
import com.cyrania.android.teelishar.util.CollectionUtils;
import com.cyrania.android.teelishar.util.PopupWindowUtils;
import com.cyrania.android.teelishar.util.SpUtil;
import com.cyrania.android.teelishar.util.TimeHelper;
import com.cyrania.android.teelishar.util.ToastUtils;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.util.Util;
import com.cyrania.android.teelishar.view.ShowImagesView;
import com.cyrania.android.teelishar.viewmodel.HomepageViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fw315.sdk.hycontrol.config.Md5Util;

public class DynamicFragment extends BaselazyLoadRvFragment<BeanListItem, HomepageViewModel> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Request parameters for the list query. pageNum is set to 1 on refresh and incremented on
     * load-more, and the observer reads it to decide between replacing and appending.
     */
    private CommEntity entity;
    private ShareSuccess shareSuccess;
    private DownloadFinished downloadFinished;
    /**
     * Id of the post whose action last reached dowloadSucc. ShareSuccess reports it once and then
     * clears it, so a broadcast with no new action since is ignored.
     */
    private String pendingShareId;
    /**
     * Post text picked by the iv_wechat button, passed to the share popup in dowloadSucc.
     */
    private String content;
    /**
     * Codes stored in action_type. dowloadSucc acts only on the first two, so ACTION_TYPE_SAVE
     * ends once the files are on disk.
     */
    private int ACTION_TYPE_WX = 1;
    private int ACTION_TYPE_FRIENDS = 2;
    private int ACTION_TYPE_SAVE = 3 ;
    /**
     * Posts whose text the user expanded, keyed by post id so the state survives row recycling.
     * setMaxLines and the layout check in convert read it on every bind.
     */
    private Map<Long, BeanListItem> hasExpandItem = new HashMap<>(1);

    public static DynamicFragment newInstance() {
        Bundle args = new Bundle();
        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sizes the R.id.window view to the status bar height of the hosting activity.
        view.findViewById(R.id.window).getLayoutParams().height = UIHelper.getStatusBarHeight(getActivity());
        ((ViewGroup) view.findViewById(R.id.btn_back).getParent()).removeAllViews();
        View headView = addHeaderView(R.layout.weekly_header_item);
        ((TextView) headView.findViewById(R.id.key)).setText(getString(R.string.dynamic));
        // Routes the child clicks registered in convert (share, save and video) to
        // onItemChildClick.
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("share_success");
        // A recreated view registers again, so the receiver of the earlier view goes first.
        if (shareSuccess != null)
            LocalBroadcastManager.getInstance(TeelisharApp.get()).unregisterReceiver(shareSuccess);
        shareSuccess = new ShareSuccess();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(shareSuccess, intentFilter);

        // Queries start at page 1 with 20 items per page.
        entity = new CommEntity();
        entity.pageSize = 20;
        entity.pageNum = 1;

        viewModel.dynamicList.observe(getViewLifecycleOwner(), pageResult -> {
            if (pageResult == null)
                return;

            boolean lastPage = pageResult.isLastPage();
            // On the last page the load-more listener is removed so the adapter stops asking.
            // Otherwise this fragment's onLoadMoreRequested fetches the next page.
            mAdapter.setOnLoadMoreListener(lastPage ? null : this, mRv);
            mAdapter.loadMoreComplete();

            pageResult.getBeanList();
            // Page 1, from the first load or a refresh, replaces the data. For example, after two
            // load-mores pageNum is 3 and its 20 items are appended to the 40 already shown.
            if (entity.pageNum.intValue() == 1) {
                mAdapter.setNewData(pageResult.getBeanList());
            } else {
                mAdapter.getData().addAll(pageResult.getBeanList());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The expand toggle carries the post under tag R.id.expand and the content view under its
        // plain tag. Both tags are set in convert once the text turns out to be truncated.
        if (v.getId() == R.id.expand) {
            TextView view = (TextView) v.getTag();
            BeanListItem item = (BeanListItem) v.getTag(R.id.expand);
            if (item == null || view == null)
                return;

            // Toggles the post id: the first tap expands and the next collapses. The full rebind
            // lets setMaxLines apply the new line limit and label.
            if (!hasExpandItem.containsKey(item.getId()))
                hasExpandItem.put(item.getId(), item);
            else
                hasExpandItem.remove(item.getId());

            mAdapter.notifyDataSetChanged();
        } else
            super.onClick(v);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_wechat:
                BeanListItem wxItem = (BeanListItem) view.getTag();
                // Only this branch stores content, which dowloadSucc hands to the share popup.
                content = wxItem.getContent();
                action_type = ACTION_TYPE_WX;
                saveAlbum(wxItem);

                break;
            case R.id.iv_wechat_friends:
                BeanListItem item = (BeanListItem) view.getTag();
                action_type = ACTION_TYPE_FRIENDS;
                saveAlbum(item);

                // Copies the post text to the clipboard and shows the confirmation 800 ms later.
                // Both happen even when saveAlbum rejected the tap as too frequent.
                mRv.postDelayed(() -> ToastUtils.showToast(getActivity(), "\u6587\u5b57\u5df2\u590d\u5236"), 800L);
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, item.getContent()));
                break;
            case R.id.play_icon:
            case R.id.iv_single:
                // The play icon and the cover both carry the post under tag R.id.iv_single. The
                // video url of the first media item is sent to VideoPlayActivity as "path".
                BeanListItem videoItem = (BeanListItem) view.getTag(R.id.iv_single);
                Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                intent.putExtra("path", videoItem.getImgList().get(0).getVideoUrl());
                getContext().startActivity(intent);
                break;
            case R.id.save_album:
                BeanListItem albumItem = (BeanListItem) view.getTag(R.id.save_album);
                // The save button is tagged in convert; an untagged view ends the click without
                // changing action_type.
                if (null == albumItem)
                    return;

                action_type = ACTION_TYPE_SAVE;

                saveAlbum(albumItem);
                break;
            default:
                break;
        }
    }

    /**
     * Pending action code, set by onItemChildClick just before saveAlbum and read in dowloadSucc,
     * which may run much later after a download.
     */
    private int action_type;
    /**
     * Time in ms of the last saveAlbum call that passed the 3 s throttle.
     */
    private long end;
    private void saveAlbum(BeanListItem item) {
        // Example: a call accepted at 10 000 ms followed by a tap at 12 000 ms gives 2 000 < 3
        // 000, so the tap is rejected with a toast. end is not updated on rejection, so the window
        // still counts from 10 000.
        if (System.currentTimeMillis() - end < 3000) {
            ToastUtils.showToast(getActivity(), "\u64cd\u4f5c\u592a\u9891\u7e41\uff0c\u7a0d\u540e\u518d\u8bd5");
            return;
        }
        end = System.currentTimeMillis();

        // true when at least one file of the album is not stored locally yet
        boolean hasDownload = false;
        String albumKey;
        List<ImgListItem> listItems = item.getImgList();
        if (CollectionUtils.collectionNotNull(listItems)) {
            // Album key is the MD5 of all media URLs joined in list order: the image url for type
            // 1, the video url otherwise. The same post always maps to the same folder, while the
            // same URLs in another order give another folder.
            StringBuilder builder = new StringBuilder();
            for (ImgListItem listItem : listItems) {
                String url;
                if (listItem.getType() == 1)
                    url = listItem.getUrl();
                else
                    url = listItem.getVideoUrl();
                builder.append(url);
            }

            albumKey = Md5Util.String2MD5(builder.toString());

            // Each file is expected at albumKey/MD5(url)+suffix under the store directory. The
            // loop stops at the first missing file.
            for (ImgListItem listItem : listItems) {
                String url;
                if (listItem.getType() == 1)
                    url = listItem.getUrl();
                else
                    url = listItem.getVideoUrl();

                url = Md5Util.String2MD5(url) + getSuffix(listItem);
                File file = Util.getStoreFileImagesFile(albumKey + "/" + url);

                if (!file.exists()) {
                    hasDownload = true;
                    break;
                }
            }

            // Every file is present, so the download is skipped and the action runs at once.
            if (!hasDownload) {
                dowloadSucc(String.valueOf(item.getId()));
                return;
            }
        } else {
            // With no media there is nothing to download, so the action runs at once.
            dowloadSucc(String.valueOf(item.getId()));
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download_finsh");
        // A new receiver is created on every download. Only the latest is kept in the field, so an
        // earlier one that never got its broadcast is unregistered first.
        if (downloadFinished != null)
            LocalBroadcastManager.getInstance(TeelisharApp.get()).unregisterReceiver(downloadFinished);
        downloadFinished = new DownloadFinished();
        LocalBroadcastManager.getInstance(TeelisharApp.get()).registerReceiver(downloadFinished, intentFilter);

        // The dialog stays up until DownloadFinished or the delayed check below hides it.
        loading.show();
        TeelisharApp.getTeelisharApp().startDownLoadSerivce();

        // Waits 3 s for the service started above to become available. If it is still null, the
        // request is dropped, the loading dialog closed and the failure shown.
        mRv.postDelayed(() -> {
            DownloadService service = TeelisharApp.getTeelisharApp().getDownloadService();
            if (service == null) {
                loading.hide();
                ToastUtils.showToast(getActivity(), "\u64cd\u4f5c\u5931\u8d25");
                return;
            }

            List<ImgListItem> listItems1 = item.getImgList();

            Set<FileEntity> mEntities = new HashSet<>();
            for (ImgListItem listItem : listItems1) {
                FileEntity mFileEntity = new FileEntity();
                // All files of one post share the post id as fileId.
                mFileEntity.fileId = String.valueOf(item.getId());

                String url;
                if (listItem.getType() == 1)
                    url = listItem.getUrl();
                else
                    url = listItem.getVideoUrl();

                mFileEntity.downloadUrl = url;
                // Same name as checked above, so a later call for this post finds the finished
                // files and skips the download.
                mFileEntity.fileName = Md5Util.String2MD5(url) + getSuffix(listItem);

                mEntities.add(mFileEntity);
            }
            // The file set goes to the service before the start intent, whose "path" extra is the
            // album folder.
            service.setDatas(mEntities);
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.putExtra("path", Util.getStoreFileImagesFile(albumKey).getAbsolutePath());
            TeelisharApp.getTeelisharApp().startDownloadServiceWithParams(intent);
        }, 3 * 1000L);
    }

    private class DownloadFinished extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the broadcast when the dialog is no longer showing, for example after the
            // delayed check gave up, or when the fragment is detached.
            if (loading == null || !loading.isShowing() || !isAdded())
                return;

            loading.hide();

            String downloadForder = intent.getStringExtra("md5");
            // Stores the "md5" extra under a key built from that same value; for example "abc" is
            // saved under "download_img_path_abc".
            SpUtil.setString(String.format("download_img_path_%s", downloadForder), downloadForder);
            if (downloadFinished != null)
                LocalBroadcastManager.getInstance(TeelisharApp.get()).unregisterReceiver(downloadFinished);


            // Cleared so that the next saveAlbum and onDestroy do not unregister this receiver
            // again.
            downloadFinished = null;

            String id = intent.getStringExtra("download_id");
            // Reports event 1 for the post id taken from the "download_id" extra, then runs the
            // pending action for it.
            viewModel.reportDynamicEvent(Long.parseLong(id), 1);
            Toast.makeText(getActivity(), "\u56fe\u7247\u5df2\u4fdd\u5b58\u81f3\u76f8\u518c", Toast.LENGTH_SHORT).show();
            dowloadSucc(id);
        }
    }

    /**
     * Any type other than 2 gets ".png". For type 2 the text from the last '.' of the video URL is
     * used, so ".../clip.mp4" gives ".mp4", and a URL with no dot falls back to ".png".
     */
    private String getSuffix(ImgListItem listItem) {
        String suffix = ".png";
        if (listItem.getType() == 2) {
            String fileNmae = listItem.getVideoUrl();
            if(fileNmae.lastIndexOf('.') != -1)
                suffix = fileNmae.substring(fileNmae.lastIndexOf('.'));
        }

        return suffix;
    }

    @Override
    public void convert(BaseViewHolder helper, BeanListItem item) {
        super.convert(helper, item);

        // Both share buttons carry the whole post as their plain tag, which onItemChildClick reads
        // back.
        ImageView view = helper.getView(R.id.iv_wechat);
        view.setTag(item);
        helper.addOnClickListener(R.id.iv_wechat);

        view = helper.getView(R.id.iv_wechat_friends);
        view.setTag(item);
        helper.addOnClickListener(R.id.iv_wechat_friends);

        // A true second argument means visible, so the save button shows only when the post has
        // media.
        helper.setGone(R.id.save_album, CollectionUtils.collectionNotNull(item.getImgList()));
        helper.addOnClickListener(R.id.save_album);
        helper.getView(R.id.save_album).setTag(R.id.save_album, item);

        LoadImageHelper.loadAvatar(getActivity(), helper.getView(R.id.iv_avatar), item.getHeadUrl(), R.drawable.bg_default_avtar);

        // The share and save buttons are constrained below whichever media view is shown, the
        // video cover or the image grid.
        ConstraintLayout.LayoutParams lp1 = ((ConstraintLayout.LayoutParams) helper.getView(R.id.save_album).getLayoutParams());
        ConstraintLayout.LayoutParams lp2 = ((ConstraintLayout.LayoutParams) helper.getView(R.id.iv_wechat_friends).getLayoutParams());
        // Only the first media item decides video versus image layout. An empty or null list takes
        // the image layout, whose grid then stays hidden.
        if (CollectionUtils.collectionNotNull(item.getImgList()) && item.getImgList().get(0).getType() == 2) {
            helper.setGone(R.id.show_images_view, false);
            helper.setGone(R.id.iv_single, true);
            helper.setGone(R.id.play_icon, true);
            helper.addOnClickListener(R.id.play_icon);
            helper.addOnClickListener(R.id.iv_single);
            helper.getView(R.id.play_icon).setTag(R.id.iv_single, item);
            helper.getView(R.id.iv_single).setTag(R.id.iv_single, item);
            // The cover image comes from the first item's url, not its video url.
            LoadImageHelper.loadCover(getContext(), helper.getView(R.id.iv_single), Util.getUrl(item.getImgList().get(0).getUrl()), R.mipmap.bg_banner_def);
            lp1.topToBottom = R.id.iv_single;
            lp2.topToBottom = R.id.iv_single;
        } else {
            lp1.topToBottom = R.id.show_images_view;
            lp2.topToBottom = R.id.show_images_view;
            helper.setVisible(R.id.show_images_view, true);
            helper.setGone(R.id.iv_single, false);
            helper.setGone(R.id.play_icon, false);
            ShowImagesView showImagesView = helper.getView(R.id.show_images_view);
            showImagesView.setImagses(item.getImgList());
        }

        TextView contentView = helper.getView(R.id.content),
                expandView = helper.getView(R.id.expand);
        // Hidden until the layout check below decides, so a recycled row never keeps the toggle of
        // a former post.
        expandView.setVisibility(View.GONE);
        expandView.setTag(R.id.expand, item);
        setMaxLines(item, contentView, expandView);
        contentView.setText(item.getContent());

        helper.setText(R.id.tv_name, item.getAuthor());
        helper.setText(R.id.tv_time, TimeHelper.formatYYMMDDHH(item.getPubTime()));

        // show the expand toggle once the text is laid out and turns out to be truncated
        contentView.post(() -> {
            // The layout exists only after the posted pass. A positive ellipsis count on the last
            // laid-out line means the 5-line limit cut the text.
            int ellipsisCount = contentView.getLayout().getEllipsisCount(contentView.getLayout().getLineCount() - 1);
            TextView expand = helper.getView(R.id.expand);
            // A truncated text wires the toggle. An expanded post is no longer cut, but its id in
            // hasExpandItem keeps the toggle visible so it can be collapsed.
            if (ellipsisCount > 0) {
                TextView appCompatTextView = helper.getView(R.id.content);
                expand.setTag(R.id.expand, item);
                expand.setTag(appCompatTextView);
                expand.setVisibility(View.VISIBLE);
                expand.setOnClickListener(this);
             } else if (hasExpandItem.containsKey(item.getId()))
                 expand.setVisibility(View.VISIBLE);
             else
                 expand.setVisibility(View.GONE);
        });
    }

    /**
     * Collapsed posts show at most 5 lines with the R.string.expand label. Expanded ones have no
     * line limit and show R.string.coll.
     */
    private void setMaxLines(BeanListItem item, TextView mContent, TextView expandView) {
        boolean contains = hasExpandItem.containsKey(item.getId());

        expandView.setText(contains ? R.string.coll : R.string.expand);
        mContent.setMaxLines(contains ? Integer.MAX_VALUE : 5);
    }


    @Override
    protected void sendRequest() {
        super.sendRequest();
        // Queries with the current entity, so the page fetched is whatever pageNum holds.
        viewModel.queryDynamicList(entity);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the observer replace the list instead of appending.
        entity.pageNum = 1;
        sendRequest();
        super.onRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Advances the cursor before querying, for example from page 1 to page 2.
        entity.pageNum = entity.pageNum + 1;
        viewModel.queryDynamicList(entity);
    }

    private class ShareSuccess extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports event 2 only when an action has set pendingShareId. Clearing it afterwards
            // limits each action to one report.
            if (viewModel == null || !isAdded() || pendingShareId == null)
                return;

            viewModel.reportDynamicEvent(Long.parseLong(pendingShareId), 2);
            pendingShareId = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers live in the application-wide broadcast manager, so they are removed here
        // or they would outlive the fragment.
        if (downloadFinished != null)
            LocalBroadcastManager.getInstance(TeelisharApp.get()).unregisterReceiver(downloadFinished);
        if (shareSuccess != null)
            LocalBroadcastManager.getInstance(TeelisharApp.get()).unregisterReceiver(shareSuccess);
    }

    /**
     * Records the post id for ShareSuccess, then acts on action_type. ACTION_TYPE_WX opens the
     * share popup with content, ACTION_TYPE_FRIENDS launches a fixed external app, and
     * ACTION_TYPE_SAVE does neither.
     */
    private void dowloadSucc(String id) {
        pendingShareId = id;
        if (action_type == ACTION_TYPE_WX) {
            PopupWindowUtils.share(getActivity(), 0, content, null, null, null, 8);
        } else if (action_type == ACTION_TYPE_FRIENDS) {
            startWx();
        }
    }

    /**
     * Opens the launcher screen of a fixed external package as a new task. If that package is not
     * installed, ActivityNotFoundException is caught and a toast is shown.
     */
    private void startWx() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(getActivity(), "\u8bf7\u5b89\u88c5\u5fae\u4fe1");
        }
    }

    @Override
    protected int getItemRes() {
        return R.layout.dynamic_item;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.pref_recy_with_refrsh;
    }

}
