/*
 * Lets the user pick files from one message's file list and hand them to DownloadService. The
 * message arrives as JSON in the "url" extra, and its id drives queryFileList, whose result
 * refills the adapter. mSelectFiles is shared by the row checkboxes, the select-all toggle and the
 * download button, and switchStatus recolours the bottom button by whether that set is empty.
 * Starting a download passes this same set to the service, which clears it when its batch ends.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.TeelisharApp;
import com.cyrania.android.teelishar.base.activity.BaseRecycleViewActivity;
import com.cyrania.android.teelishar.imageloader.LoadImageHelper;
import com.cyrania.android.teelishar.model.FileEntity;
import com.cyrania.android.teelishar.model.MessageEntity;
import com.cyrania.android.teelishar.service.DownloadService;
import com.cyrania.android.teelishar.util.FileUtil;
import com.cyrania.android.teelishar.util.ToastUtils;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.viewmodel.ArticleViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.util.HashSet;
import java.util.Set;

public class FileDownloadActivity extends BaseRecycleViewActivity<FileEntity, ArticleViewModel> {

    private Set<FileEntity> mSelectFiles;
    private MessageEntity mCurData;
    private Drawable mEnableBg;
    private Drawable mUnableBg;
    Button mRightBtn;
    LinearLayout mFuntionBtn;

    private FileDownloadListener downloadListener;

    @Override
    protected int getItemRes() {
        return R.layout.file_list_item;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.pref_recy_with_btn;
    }

    @Override
    protected String getAtiviTitle() {
        return getString(R.string.down_load_file_titile);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRightBtn.setText(R.string.select_all_hint);
        // The tag holds the select-all state: false means the next press selects every row.
        mRightBtn.setTag(false);
        mRightBtn.setVisibility(View.VISIBLE);

        mEnableBg = getDrawable(R.drawable.btn_bg_enable);
        mUnableBg = getDrawable(R.drawable.btn_bg_unable);

        String json = getIntent().getStringExtra("url");
        mCurData = new Gson().fromJson(json, MessageEntity.class);
        // A missing or unparsable extra ends setup here, so no list is loaded and mSelectFiles
        // stays null.
        if (mCurData == null) {
            return;
        }

        mSelectFiles = new HashSet<>();

        viewModel.fileList.observe(this, files -> {
            mAdapter.setNewData(files);
        });
        viewModel.queryFileList(mCurData.id);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_bar_right_btn:
                // Example: the first press reads false, shows the cancel text, stores true and
                // selects every row; the next press reads true and empties the selection.
                boolean isSelectAll = (boolean) mRightBtn.getTag();
                mRightBtn.setText(isSelectAll ? R.string.select_all_hint : R.string.cancel);
                mRightBtn.setTag(!isSelectAll);
                if (isSelectAll) {
                    mSelectFiles.clear();
                } else {
                    mSelectFiles.clear();
                    mSelectFiles.addAll(mAdapter.getData());
                }
                // A full refresh is needed because every checkbox's state is recomputed from the
                // set in convert.
                mAdapter.notifyDataSetChanged();
                switchStatus(!mSelectFiles.isEmpty());
                break;

            case R.id.funtion_btn:
                // When isNullValue reports the selection as empty, no download is started.
                boolean isNull = UIHelper.isNullValue(mSelectFiles, R.string.mart);
                if (isNull) {
                    return;
                }
                // 开始下载文件
                TeelisharApp.getTeelisharApp().startDownLoadSerivce();
                mRightBtn.postDelayed(() -> {
                    DownloadService downloadService =
                            TeelisharApp.getTeelisharApp().getDownloadService();
                    if (downloadService == null) {
                        return;
                    }
                    downloadService.setDatas(mSelectFiles);
                    TeelisharApp.getTeelisharApp().startDownloadService();
                }, 3000);
                ToastUtils.showToast(this, "开始下载,请耐心等待！");
                break;
        }
    }

    @Override
    public void convert(BaseViewHolder helper, FileEntity item) {
        super.convert(helper, item);
        helper.setText(R.id.name, item.fileName);
        helper.setText(R.id.size, FileUtil.displayFileSize(item.fileSize));

        ImageView iconView = helper.getView(R.id.icon);
        LoadImageHelper.loadCover(this, iconView, item.imgUrl, R.mipmap.bg_def_file);
        // The checkbox is derived from set membership on every bind, so selection survives row
        // recycling.
        helper.setChecked(R.id.checkbox, mSelectFiles.contains(item));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);

        FileEntity fileEntity = (FileEntity) adapter.getItem(position);
        // A tap toggles the row's membership in the selection.
        if (mSelectFiles.contains(fileEntity)) {
            mSelectFiles.remove(fileEntity);
        } else {
            mSelectFiles.add(fileEntity);
        }

        // 控制底部按钮状态
        switchStatus(!mSelectFiles.isEmpty());
        // Only the tapped row is rebound, which is enough since no other checkbox changed.
        mAdapter.notifyItemChanged(position);
    }

    public void switchStatus(boolean isEnable) {
        mFuntionBtn.setBackground(isEnable ? mEnableBg : mUnableBg);
    }
}
