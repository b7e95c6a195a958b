/*
 * Lists the user's reply and selection notifications as one paged tab. Results from
 * queryMessageList arrive through messageResult, lose any notice-type entries, and go to
 * UIHelper.pageHander with the current page size and number. Load-more advances the page and
 * queries again. Each row's title, reply text and post id are unpacked from the entry's JSON param
 * the first time the row is drawn. Tapping an unread row marks it read locally and through the
 * view model before opening its post.
 */
package com.cyrania.android.teelishar.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.cyrania.android.teelishar.R;
import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.base.fragment.BaselazyLoadRvFragment;
import com.cyrania.android.teelishar.model.MessageEntity;
import com.cyrania.android.teelishar.util.JsonUtil;
import com.cyrania.android.teelishar.util.TimeHelper;
import com.cyrania.android.teelishar.util.UIHelper;
import com.cyrania.android.teelishar.viewmodel.UserInfoViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;

import java.util.Iterator;

public class MessageListFragment extends BaselazyLoadRvFragment<MessageEntity,
    UserInfoViewModel> {

  /**
   * These are values of MessageEntity.type. Any type other than TYPE_REPLY_MSG is drawn with the
   * selection texts.
   */
  public static final int TYPE_REPLY_MSG = 1;
  public static final int TYPE_SIFT = 2;
  public static final int TYPE_NOTICE = 3;
  public static final String REPLYCONTENT = "replyContent";
  public static final String SIFTCONTENT = "siftContent";
  private int mPageSize;
  private int mPageNum;

  @Override
  protected int getItemRes() {
    return R.layout.view_notice_detail_layout;
  }

  @Override
  protected boolean addStatusBar() {
    return false;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Hides the layout's window view and tints the list with the weekly background.
    view.findViewById(R.id.window).setVisibility(View.GONE);
    mRv.setBackgroundColor(getResources().getColor(R.color.weekly_bg));
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    viewModel.messageResult.observe(this, data -> {
      // Removes TYPE_NOTICE entries in place through the iterator; removing from data inside a
      // for-each loop would throw ConcurrentModificationException.
      Iterator<MessageEntity> iter = data.iterator();
      while (iter.hasNext()) {
        MessageEntity item = iter.next();
        if (TYPE_NOTICE == item.type) {
          iter.remove();
        }
      }
      UIHelper.pageHander(mRv, mAdapter, this, data, mPageSize, mPageNum);
    });
    // Page state is set before the first query. The observer reads both fields when data arrives,
    // so pageHander gets the page that was requested last.
    mPageSize = 20;
    mPageNum = 1;
    viewModel.queryMessageList(User.userId(), mPageSize, mPageNum);
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    super.onItemClick(adapter, view, position);
    MessageEntity item = (MessageEntity) adapter.getItem(position);
    // status 1 = unread, 2 = read
    if (item.status != null && item.status.equals(1)) {
      viewModel.markReaded(item.id);
      // Setting the local status at once lets the red dot disappear on redraw without waiting for
      // a refetch.
      item.status = 2;
      adapter.notifyDataSetChanged();
    }
    startActivity(WebViewActivity.start(getActivity(),item.title,item.postId));
  }

  @Override
  public void convert(BaseViewHolder helper, MessageEntity item) {
    super.convert(helper, item);
    JsonObject jsonObj = JsonUtil.parseJson(item.param).getAsJsonObject();
    // A null title means param has not been unpacked yet. Writing the values into the entity
    // caches them, so later rebinds of the same item skip parsing. replyContent and siftContent
    // are optional keys, while title and postId are read unconditionally.
    if (item.title == null) {
      if (JsonUtil.isJsonObjectHasKey(jsonObj, REPLYCONTENT)) {
        item.replyContent = jsonObj.get(REPLYCONTENT).getAsString();
      }

      if (JsonUtil.isJsonObjectHasKey(jsonObj, SIFTCONTENT)) {
        item.siftContent = jsonObj.get(SIFTCONTENT).getAsString();
      }
      item.title = (jsonObj.get("title").getAsString());
      item.postId = (jsonObj.get("postId").getAsString());
    }

    helper.setText(R.id.title,getString( item.type == TYPE_REPLY_MSG ? R.string.author_reply : R.string.leave_msg_succ));
    helper.setText(R.id.hint,getString( item.type ==  TYPE_REPLY_MSG ? R.string.msg_has_reply_by_author : R.string.msg_become_sift));
    helper.setText(R.id.replyPost, getString(R.string.leave_message_fmt, item.title));
    helper.setText(R.id.content, item.type == TYPE_REPLY_MSG ? getString(R.string
        .reply_fmt,item.replyContent) : getString(R.string
        .leave_message_fmt, item.title ));
    if (!TextUtils.isEmpty(item.time)) {
    helper.setText(R.id.time, TimeHelper.formatYMD(getActivity(), item.time));
    }
    // setGone shows the view when its flag is true: time only when present, replyPost only for
    // replies, and red_point only for unread entries.
    helper.setGone(R.id.time,!TextUtils.isEmpty(item.time));
    helper.setGone(R.id.replyPost, item.type == TYPE_REPLY_MSG);
    helper.setGone(R.id.red_point, item.status != null && item.status.equals(1));
  }

  @Override
  public void onLoadMoreRequested() {
    super.onLoadMoreRequested();
    // Page numbers start at 1, so the first load-more asks for page 2.
    mPageNum++;
    viewModel.queryMessageList(User.userId(), mPageSize, mPageNum);
  }

}
