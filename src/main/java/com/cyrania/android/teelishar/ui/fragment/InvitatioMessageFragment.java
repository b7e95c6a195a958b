/*
 * Lists the current user's invitation messages, the ones whose type is 3, with paging and unread
 * markers. The messageResult observer filters each delivered page and passes it with the page
 * counters to UIHelper.pageHander. convert builds the display text from the item's JSON param once
 * and caches it on the entity. Tapping an unread item marks it read both on the server and
 * locally.
 */
package com.cyrania.android.teelishar.ui.fragment;

import android.os.Bundle;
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

public class InvitatioMessageFragment extends BaselazyLoadRvFragment<MessageEntity, UserInfoViewModel> {
    /**
     * Paging counters: the first query uses page 1 of 20, and each load-more increments the page.
     */
    private int mPageSize, mPageNum;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the R.id.window view from the shared layout.
        view.findViewById(R.id.window).setVisibility(View.GONE);
        mRv.setBackgroundColor(getResources().getColor(R.color.weekly_bg));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Removes non-invitation messages from the delivered list object itself before paging it.
        viewModel.messageResult.observe(this, list -> {
            // keep only invitation messages
            for (Iterator<MessageEntity> iterator = list.iterator(); iterator.hasNext();) {
                if (3 != iterator.next().type.intValue())
                    iterator.remove();
            }

            UIHelper.pageHander(mRv, mAdapter, this, list, mPageSize, mPageNum);
        });

        // Set before the first query, which asks for page 1 of 20 messages.
        mPageSize = 20;
        mPageNum = 1;
        viewModel.queryMessageList(User.userId(), mPageSize, mPageNum);
    }

    @Override
    public void convert(BaseViewHolder helper, MessageEntity item) {
        super.convert(helper, item);

        // param is parsed on every bind, but the fields below are read and formatted only the
        // first time an item is bound.
        JsonObject object = JsonUtil.parseJson(item.param).getAsJsonObject();
        if (null == item.mInvitationMessage) {
            item.mInvitationMessage = new MessageEntity.InvitationMessage();
            item.mInvitationMessage.applicantNickName = object.get("applicantNickName").getAsString();
            item.mInvitationMessage.cause = object.get("cause").getAsString();
            item.mInvitationMessage.status = object.get("status").getAsInt();
            item.mInvitationMessage.wechat = object.get("wechat").getAsString();

            // Status 0 picks the first result text and any other status the second. With status 0,
            // the cause is then added through failure_reson_fmt.
            String parseStr = getString(R.string.invatation_fmt, item.mInvitationMessage.status.intValue() == 0 ? "\u7533\u8bf7\u5931\u8d25" : "\u7533\u8bf7\u6210\u529f", item.mInvitationMessage.applicantNickName, item.mInvitationMessage.wechat);
            if (item.mInvitationMessage.status == 0)
                parseStr = getString(R.string.failure_reson_fmt, parseStr, item.mInvitationMessage.cause);

            item.mInvitationMessage.parseStr = parseStr;
        }

        helper.setText(R.id.content, item.mInvitationMessage.parseStr);
        if (!TextUtils.isEmpty(item.time))
            helper.setText(R.id.time, TimeHelper.formatYMD(getActivity(), item.time));

        // A true second argument means visible: the hint shows only for status 1, the time only
        // when present, and the red point only for unread items with status 1.
        helper.setGone(R.id.hint, item.mInvitationMessage.status == 1);
        helper.setGone(R.id.time, !TextUtils.isEmpty(item.time));
        helper.setGone(R.id.red_point, item.status != null && item.status.equals(1));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);

        MessageEntity item = (MessageEntity) adapter.getItem(position);

        // Only unread items (status 1) are marked read. Setting status 2 locally and redrawing
        // hides the red point without waiting for a new query.
        if (item.status != null && item.status.equals(1)) {
            viewModel.markReaded(item.id);
            item.status = 2;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Next page with the same page size and user.
        mPageNum++;
        viewModel.queryMessageList(User.userId(), mPageSize, mPageNum);
    }

    @Override
    protected boolean addStatusBar() {
        // Returns false so the base fragment adds no status bar space.
        return false;
    }

    @Override
    protected int getItemRes() {
        return R.layout.invitation_item;
    }
}
