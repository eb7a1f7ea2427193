/*
 * Lists the user's fueling records grouped by month in an expandable list and lets the user tick
 * them one at a time or all together. The chosen ids and their total amount go on to
 * WriteInvoiceInfoActivity. getInvoiceRecord fetches the groups, and setData turns them into an
 * ordered list of month names plus a map from month name to that month's entries. Both the click
 * handlers and the inner adapter read these by group position. Selection is kept in three places
 * that the handlers update together: the select flag on each entry, the invoiceList of selected
 * ids and the running payMoney total. isSelectAll and its icon track whether every entry is
 * ticked.
 */
package com.obtanex.yuexiangzhongyou.activity.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.PayManager;
import com.obtanex.yuexiangzhongyou.model.ConcentrateInvoiceModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.utils.DoubleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConcentrateInvoiceActivity extends BaseActivity {

    private ExpandableListView listView;
    private HeaderViewDate title;
    private SharedPreferences sp;
    private int userId;
    private ImageView ivSelectAll;
    private TextView tvRefuelNum;
    private TextView tvRefuelMoney;
    private TextView tvApplyIssue;
    private LinearLayout llCheckAll;
    /**
     * Ids of the ticked entries as strings, in tick order; they are joined with commas when the
     * invoice is requested.
     */
    private ArrayList<String> invoiceList = new ArrayList<>();
    /**
     * Running sum of getPayMoney over the ticked entries, shown in tvRefuelMoney.
     */
    private double payMoney;
    private PayManager payManager;
    private List<ConcentrateInvoiceModel> list;
    /**
     * Total number of entries across all months, added up in setData; a tap that brings
     * invoiceList to this size turns select-all on.
     */
    private int listSize;
    private MyExpandableListViewAdapter myExpandableListViewAdapter;
    /**
     * Maps a month name to that month's entries; together with month, which fixes the group order,
     * it turns a (group, child) position into an entry.
     */
    private Map<String, List<ConcentrateInvoiceModel.CListBean>> arrayListListMap;
    private ArrayList<String> month;
    /**
     * Set to true only when every entry is ticked, by the select-all row or by ticking the last
     * unticked entry; it decides which branch the select-all row takes.
     */
    private boolean isSelectAll = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_concentrate_invoice);
        // Both are fetched here because initData reads the userId from sp and getInvoiceRecord
        // calls payManager.
        payManager = ManagerFactory.getInstance().getPayManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        listView = (ExpandableListView) findViewById(R.id.lv_concentrate_invoice);
        title = (HeaderViewDate) findViewById(R.id.concentrate_invoice_title);
        title.getHeaderMiddleText().setText("集中开票");
        title.getHeaderLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llCheckAll = (LinearLayout) findViewById(R.id.ll_check_all);
        ivSelectAll = (ImageView) findViewById(R.id.iv_select_all);
        tvRefuelNum = (TextView) findViewById(R.id.tv_refuel_num);
        tvRefuelMoney = (TextView) findViewById(R.id.tv_refuel_money);
        tvApplyIssue = (TextView) findViewById(R.id.tv_apply_issue);
    }

    @Override
    public void initData() {
        // Falls back to 0 (no user) when no userId is stored.
        userId = sp.getInt("userId", 0);
        // The adapter is attached while empty and filled only when getInvoiceRecord's reply
        // reaches setData.
        myExpandableListViewAdapter = new MyExpandableListViewAdapter();
        listView.setAdapter(myExpandableListViewAdapter);
        // Removes the default expand arrow; setData expands every group in code instead.
        listView.setGroupIndicator(null);
        getInvoiceRecord();

        //设置点击事件
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                boolean isSelect;
                // Finds the tapped entry through month and arrayListListMap, so this relies on
                // setData having already run.
                isSelect = arrayListListMap.get(month.get(groupPosition)).get(childPosition).isSelect();
                final int invoiceId = arrayListListMap.get(month.get(groupPosition)).get(childPosition).getId();
                // Tapping a ticked entry unticks it, removes its id, subtracts its amount and
                // clears select-all. Tapping an unticked one does the reverse and turns select-all
                // on when the count reaches listSize. E.g. with entries of 50, 30 and 20 and the
                // first two ticked, ticking the third gives 3 ids, equal to listSize, and a
                // payMoney of 100.
                if (isSelect) {
                    isSelectAll = false;
                    ivSelectAll.setImageResource(R.mipmap.invoice_no_select);
                    arrayListListMap.get(month.get(groupPosition)).get(childPosition).setSelect(false);
                    invoiceList.remove(String.valueOf(invoiceId));
                    payMoney = DoubleUtils.sub(payMoney, arrayListListMap.get(month.get(groupPosition)).get(childPosition).getPayMoney());
                    myExpandableListViewAdapter.notifyDataSetChanged();
                } else {
                    arrayListListMap.get(month.get(groupPosition)).get(childPosition).setSelect(true);
                    invoiceList.add(String.valueOf(invoiceId));
                    payMoney += arrayListListMap.get(month.get(groupPosition)).get(childPosition).getPayMoney();
                    myExpandableListViewAdapter.notifyDataSetChanged();
                    if(invoiceList.size() == listSize){
                        isSelectAll = true;
                        ivSelectAll.setImageResource(R.mipmap.invoice_select);
                    }
                }
                // String.valueOf prints the double in Java's default form, e.g. a total of 100
                // shows as "100.0".
                tvRefuelMoney.setText(String.valueOf(payMoney));
                tvRefuelNum.setText(String.valueOf(invoiceList.size()));
                // Returning true marks the tap as handled.
                return true;
            }
        });
        llCheckAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When everything is ticked, each entry is unticked and its id removed, and the
                // footer resets to a count of 0 and an amount of 0.00.
                if(isSelectAll){
                    //已全选
                    isSelectAll = false;
                    ivSelectAll.setImageResource(R.mipmap.invoice_no_select);
                    for(int i =0;i<list.size();i++){
                        List<ConcentrateInvoiceModel.CListBean> cList = list.get(i).getCList();
                        for(int j=0;j<cList.size();j++){
                            cList.get(j).setSelect(false);
                            invoiceList.remove(String.valueOf(cList.get(j).getId()));
                        }
                    }
                    myExpandableListViewAdapter.notifyDataSetChanged();
                    payMoney = 0;
                    tvRefuelNum.setText("0");
                    tvRefuelMoney.setText("0.00");
                }else{
                    //全选
                    invoiceList = new ArrayList<>();
                    // The total is zeroed, and just above the id list is replaced with a new one,
                    // before every entry is ticked, so entries that were already ticked aren't
                    // counted twice; e.g. with 1 of 3 ticked, select-all gives 3 ids, not 4.
                    payMoney = 0;
                    isSelectAll = true;
                    ivSelectAll.setImageResource(R.mipmap.invoice_select);
                    for(int i =0;i<list.size();i++){
                        List<ConcentrateInvoiceModel.CListBean> cList = list.get(i).getCList();
                        for(int j=0;j<cList.size();j++){
                            cList.get(j).setSelect(true);
                            invoiceList.add(String.valueOf(cList.get(j).getId()));
                            payMoney += cList.get(j).getPayMoney();
                        }
                    }
                    myExpandableListViewAdapter.notifyDataSetChanged();
                    tvRefuelNum.setText(String.valueOf(invoiceList.size()));
                    tvRefuelMoney.setText(String.valueOf(payMoney));
                }
            }
        });
        tvApplyIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent while no entry is ticked.
                if (invoiceList.size() == 0) {
                    Toast.makeText(context, "请选择需要开具的发票", Toast.LENGTH_SHORT).show();
                } else {
                    // Joins the ids with commas and no trailing comma, e.g. ids 12 and 15 become
                    // "12,15".
                    StringBuilder sb = new StringBuilder();
                    for(int i=0;i<invoiceList.size();i++){
                        String s = invoiceList.get(i);
                        if(i==invoiceList.size()-1){
                            sb.append(s);
                        }else{
                            sb.append(s+",");
                        }
                    }
                    // The next screen gets the joined ids as "id" and the total, as a string, as
                    // "payMoney"; then this screen closes.
                    Intent intent = new Intent(context, WriteInvoiceInfoActivity.class);
                    intent.putExtra("id",sb.toString());
                    intent.putExtra("payMoney",String.valueOf(payMoney));
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void getInvoiceRecord() {
        showDialog();
        payManager.getInvoiceRecord(userId, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                // The dialog shown at the start of the request is dismissed before either outcome
                // is handled.
                dismissDialog();
                if(result.isSuccess()){
                    // The reply object is cast to the list of month groups, and the field keeps it
                    // for the select-all handler.
                    list = (List<ConcentrateInvoiceModel>) result.getObject();
                    setData(list);
                }else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the month order and the month-to-entries map from the reply and adds each group's
     * size to listSize. Month names are map keys, so each group needs a distinct name for
     * positions to line up.
     */
    private void setData(List<ConcentrateInvoiceModel> list) {
        month = new ArrayList<>();
        arrayListListMap = new HashMap<>();
        for(int i = 0; i<list.size();i++){
            listSize += list.get(i).getCList().size();
            arrayListListMap.put(list.get(i).getMonthName(), list.get(i).getCList());
            month.add(list.get(i).getMonthName());
        }
        myExpandableListViewAdapter.setData(arrayListListMap, month);

        //展开所有的项
        for (int i = 0; i < myExpandableListViewAdapter.getGroupCount(); i++) {
            // Each group is expanded once the data arrives, so all entries show without tapping a
            // month header.
            listView.expandGroup(i);
        }
    }

    /**
     * Reads a group's name from mMonth by position and its entries from mMap by that name; until
     * setData is called both are empty and the list shows nothing.
     */
    public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private Map<String, List<ConcentrateInvoiceModel.CListBean>> mMap = new HashMap<>();
        private ArrayList<String> mMonth = new ArrayList<>();

        @Override
        public Object getChild(int parentPos, int childPos) {
            return mMap.get(mMonth.get(parentPos)).get(childPos);
        }

        @Override
        public int getGroupCount() {
            // The group count comes from the map's size, which equals the length of mMonth only
            // when month names are distinct.
            return mMap.size();
        }

        @Override
        public int getChildrenCount(int parentPos) {
            return mMap.get(mMonth.get(parentPos)).size();
        }

        @Override
        public Object getGroup(int parentPos) {
            // A group's object is its list of entries, not the month name.
            return mMap.get(mMonth.get(parentPos));
        }

        @Override
        public long getGroupId(int parentPos) {
            // Ids are plain positions, in line with hasStableIds returning false.
            return parentPos;
        }

        @Override
        public long getChildId(int parentPos, int childPos) {
            return childPos;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int parentPos, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never used, so each refresh
            // after a tick rebuilds the rows from the current data.
            View itemView = View.inflate(context, R.layout.item_invoice_title, null);
            TextView tvMonth = (TextView) itemView.findViewById(R.id.tv_month);
            tvMonth.setText(mMonth.get(parentPos));
            return itemView;
        }

        @Override
        public View getChildView(int parentPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
            View itemView = View.inflate(context, R.layout.item_invoice_content, null);
            ImageView ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            TextView tvInvoiceTime = (TextView) itemView.findViewById(R.id.tv_invoice_time);
            TextView tvInvoiceAddress = (TextView) itemView.findViewById(R.id.tv_invoice_address);
            TextView tvInvoiceOil = (TextView) itemView.findViewById(R.id.tv_invoice_oil);
            TextView tvInvoiceMoney = (TextView) itemView.findViewById(R.id.tv_invoice_money);
            tvInvoiceTime.setText(mMap.get(mMonth.get(parentPos)).get(childPos).getCreateTime());
            tvInvoiceAddress.setText(mMap.get(mMonth.get(parentPos)).get(childPos).getSiteName());
            tvInvoiceOil.setText(mMap.get(mMonth.get(parentPos)).get(childPos).getOilNo());
            tvInvoiceMoney.setText(String.valueOf(mMap.get(mMonth.get(parentPos)).get(childPos).getPayMoney()));
            // The tick icon follows the entry's select flag, which is how the click handlers'
            // toggles appear after notifyDataSetChanged.
            boolean select = mMap.get(mMonth.get(parentPos)).get(childPos).isSelect();
            if(select){
                ivSelect.setImageResource(R.mipmap.invoice_select);
            }else{
                ivSelect.setImageResource(R.mipmap.invoice_no_select);
            }
            return itemView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Keeps the given references instead of copying them, so the adapter reads the same map
         * and month list whose entries the activity's handlers change, then refreshes.
         */
        public void setData(Map<String, List<ConcentrateInvoiceModel.CListBean>> arrayListListMap, ArrayList<String> month) {
            mMap = arrayListListMap;
            mMonth = month;
            notifyDataSetChanged();
        }
    }
}
