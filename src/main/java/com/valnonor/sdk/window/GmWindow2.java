/*
 * Runs two flows against the server for the current role, both keyed by type. The constructor
 * calls loadInfo, which fetches scheme data: lists1 fills the mode list, and lists2 is kept in
 * giftInfo for the item picker. Tab one shows the item panel. There the user picks an item, raises
 * the count with iv_add, and tv_get calls sendGood, which clamps the count to the item's number.
 * Tab two shows the mode list, whose row buttons call sendPackage with the mode id. All three
 * requests send the same role and account parameters, and their results are shown as toasts.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.domain.AbcResult;
import com.valnonor.sdk.domain.GMItemResult;
import com.valnonor.sdk.ui.ItemSelectDialog;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.RequestManager;
import com.valnonor.sdk.util.UConstants;

import java.util.LinkedHashMap;
import java.util.Map;

public class GmWindow2 extends BaseWindow implements View.OnClickListener {

    public TextView tabOne, tabTwo, nameText;
    public ListView modeList;
    public EditText countInput;

    /**
     * Sent as "t" in every request, selecting which scheme the server answers with.
     */
    public int type;

    public ModeAdapter modeAdapter;
    /**
     * Stays null until loadInfo succeeds; the tv_name click returns early while it is null.
     */
    public GMItemResult.CBean giftInfo;
    /**
     * Null until an item is picked; the iv_add and tv_get clicks do nothing until then.
     */
    public GMItemResult.CBean.Item selectedItem;

    public GmWindow2(Context context, int type) {
        super(context);
        this.type = type;
        loadInfo();
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_gm";
    }

    @Override
    public void initViews() {
        countInput = (EditText) findView("et_num");
        tabOne = (TextView) findView("tv1");
        tabTwo = (TextView) findView("tv2");
        nameText = (TextView) findView("tv_name");
        modeList = (ListView) findView("lv");

        setOnClickListeners(this, "tv1", "tv2", "tv_name", "iv_add", "tv_get");
        // Runs onClick's tab branch with tabOne, so the window opens with "ll" shown and the mode
        // list hidden.
        tabOne.performClick();

        setText("tv_server","区服："+ UConstants.ROLE.getServerName());
        setText("tv_role","角色："+UConstants.ROLE.getName());

        modeAdapter = new ModeAdapter();
        modeList.setAdapter(modeAdapter);

        // Only the "btn" view in a row triggers the child click, not the whole row.
        modeAdapter.addChildClickIds(new String[]{"btn"});
        modeAdapter.setOnChildClickListener(new BaseListAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(BaseListAdapter adapter, View view, final int position) {
                sendPackage(modeAdapter.getItem(position).getId());
            }
        });

    }

    public void loadInfo(){
        // The same nine keys are built in loadInfo, sendPackage and sendGood, and a LinkedHashMap
        // keeps them in insertion order.
        Map<String,Object> params = new LinkedHashMap<>();
        params.put("z",UConstants.USERNAME);
        params.put("b",UConstants.GAME_ID);
        params.put("i",UConstants.APP_ID);
        params.put("c",UConstants.ROLE.getId());
        params.put("d",UConstants.ROLE.getName());
        params.put("f",UConstants.ROLE.getServerId());
        params.put("x",UConstants.ROLE.getServerName());
        params.put("xh",UConstants.SUB_USERNAME);
        params.put("t",type);
        RequestManager.getInstance().request("UserFL/flschemeinfo", params, new ApiCallback<GMItemResult>() {

            @Override
            public void onSuccess(GMItemResult result) {
                giftInfo = result.getC();
                // This callback uses modeAdapter, which initViews creates, so it depends on
                // initViews having run before the response arrives.
                modeAdapter.setData(giftInfo.getLists1());
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    public void sendPackage(int id){
        // A rapid repeat tap is dropped before any request is built.
        if (isClickTooFast()) {
            return;
        }
        Map<String,Object> params = new LinkedHashMap<>();
        params.put("z",UConstants.USERNAME);
        params.put("b",UConstants.GAME_ID);
        params.put("i",UConstants.APP_ID);
        params.put("c",UConstants.ROLE.getId());
        params.put("d",UConstants.ROLE.getName());
        params.put("f",UConstants.ROLE.getServerId());
        params.put("x",UConstants.ROLE.getServerName());
        params.put("xh",UConstants.SUB_USERNAME);
        params.put("t",type);
        // Here "g" carries a mode id; in sendGood it carries the selected item's id.
        params.put("g",id);
        RequestManager.getInstance().request("/UserFL/send_package", params, new ApiCallback<AbcResult>() {

            @Override
            public void onSuccess(AbcResult result) {
                showToast(result.getB());
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });

    }

    public void sendGood(){
        int num;
        String s = countInput.getText().toString();

        // Clamp the entered amount to the item's available number
        if (s.length() != 0) {
            // Integer.parseInt throws NumberFormatException if the text is not an int or does not
            // fit in one.
            num = Integer.parseInt(s);
            if (num >= selectedItem.getNumber()) {
                num = selectedItem.getNumber();
            }
            // Writing the clamped value back shows the amount actually sent. For example, 50 typed
            // with an item number of 20 sends 20 and displays 20.
            countInput.setText(String.valueOf(num));
        } else {
            num = 0;
        }

        // An empty field and a typed 0 both end here with a prompt, before any request.
        if (num == 0) {
            showToast("请输入数量");
            return;
        }

        // Validation runs first, so an empty count still shows the prompt even on a fast second
        // tap.
        if (isClickTooFast()) {
            return;
        }
        Map<String,Object> params = new LinkedHashMap<>();
        params.put("z",UConstants.USERNAME);
        params.put("b",UConstants.GAME_ID);
        params.put("i",UConstants.APP_ID);
        params.put("c",UConstants.ROLE.getId());
        params.put("d",UConstants.ROLE.getName());
        params.put("f",UConstants.ROLE.getServerId());
        params.put("x",UConstants.ROLE.getServerName());
        params.put("xh",UConstants.SUB_USERNAME);
        params.put("t",type);
        params.put("g",selectedItem.getId());
        params.put("num",num);
        RequestManager.getInstance().request("UserFL/send_good", params, new ApiCallback<AbcResult>() {

            @Override
            public void onSuccess(AbcResult result) {
                showToast(result.getB());
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == nameText) {
            // giftInfo is only set once loadInfo succeeds, and lists2 supplies the items to choose
            // from. Until then there is nothing to pick.
            if (giftInfo == null) {
                return;
            }
            new ItemSelectDialog(context, giftInfo.getLists2(), new ItemSelectDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(GMItemResult.CBean.Item item) {
                    selectedItem = item;
                    nameText.setText(item.getName());
                    setText("tv_max", "可领取" + item.getNumber() + "个");
                    // Resetting to 0 stops a count chosen for the previous item from carrying over
                    // to the new one.
                    countInput.setText("0");
                }
            }).show();
        } else if (v == findView("iv_add")) {
            if (selectedItem == null) {
                return;
            }
            int number;
            String s = countInput.getText().toString();
            // Steps up by one and stops at the item's number. With number 3, 2 becomes 3 and 3
            // stays 3. An empty field becomes 0, not 1.
            if (s.length() != 0) {
                number = Integer.parseInt(s);
                if (number < selectedItem.getNumber()) {
                    number++;
                } else {
                    number = selectedItem.getNumber();
                }
            } else {
                number = 0;
            }
            countInput.setText(String.valueOf(number));
        } else if (v == findView("tv_get")) {
            if (selectedItem == null) {
                return;
            }
            sendGood();
        } else {
            tabOne.setSelected(v == tabOne);
            tabTwo.setSelected(v == tabTwo);
            findView("ll").setVisibility(v == tabOne ? View.VISIBLE : View.GONE);
            modeList.setVisibility(v == tabTwo ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds each mode's name into the row's "tv"; clicks on the row's "btn" are handled by the
     * listener set in initViews.
     */
    public class ModeAdapter extends BaseListAdapter<GMItemResult.CBean.Mode> {
        public ModeAdapter() {
            super("valnonor_item_gm_mode");
        }

        @Override
        public void bindItem(BaseListAdapter.ViewHolder holder, GMItemResult.CBean.Mode item) {

            holder.setText("tv", item.getName());
        }
    }
}
