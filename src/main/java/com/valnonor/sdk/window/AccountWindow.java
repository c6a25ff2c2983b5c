package com.valnonor.sdk.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.domain.AccountResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.UConstants;

/**
 * The account's sub-accounts. A tap makes that row the sub-account sent with later requests.
 */
public class AccountWindow extends BaseWindow {

    public AccountAdapter adapter;

    public AccountWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_list";
    }

    @Override
    public void initViews() {
        setText("tv_title", "小号管理");
        adapter = new AccountAdapter();
        ListView listView = (ListView) findView("lv");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the static value changes; requests made after the tap send this sub-account
                // until another tap sets a different one.
                UConstants.SUB_USERNAME = adapter.getItem(position).getUsername();
                showToast("已切换到小号：" + UConstants.SUB_USERNAME);
            }
        });
        // The adapter is attached first, so rows appear whenever the answer arrives; until then
        // the list is empty.
        ApiClient.getInstance().getSubAccounts(new ApiCallback<AccountResult>() {
            @Override
            public void onSuccess(AccountResult result) {
                // Code 1 is success; any other code shows the server's message and leaves the list
                // empty.
                if (result.getCode() == 1) {
                    adapter.setData(result.getLists());
                } else {
                    showToast(result.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Rows of sub-accounts: the nickname when there is one, then the username.
     */
    public class AccountAdapter extends BaseListAdapter<AccountResult.ListsBean> {
        public AccountAdapter() {
            super("valnonor_item_account");
        }

        @Override
        public void bindItem(BaseListAdapter.ViewHolder holder, AccountResult.ListsBean item) {
            // Nickname "A" and username "player01_1" show "A（player01_1）"; a null or empty
            // nickname shows the username alone.
            holder.setText("tv", TextUtils.isEmpty(item.getNickname()) ? item.getUsername()
                    : item.getNickname() + "（" + item.getUsername() + "）");
        }
    }
}
