/*
 * Shows the signed-in user's consumption records. On each resume it checks connectivity, then asks
 * PayManager for the records of the userId stored in SharedPreferences. The response fills a
 * header with totals and a count. Its order list is split into a list of month names and a map
 * from month name to that month's orders, which the inner adapter reads as the groups and children
 * of an ExpandableListView. Tapping an order opens PayReceiptActivity with its id, and a reload
 * button on the empty view repeats the resume path.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.PayReceiptActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.PayManager;
import com.obtanex.yuexiangzhongyou.model.RecordModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.utils.DoubleUtils;
import com.obtanex.yuexiangzhongyou.utils.NetUtils;
import com.obtanex.yuexiangzhongyou.utils.XGlide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Explain:消费记录
 */
public class MineConsumeRecordActivity extends BaseActivity {

    private ExpandableListView listView;
    private LinearLayout back;
    /**
     * Header inflated on its own and added to the list, so the totals and the back button scroll
     * together with the records.
     */
    private View title;
    private TextView payMoney;
    private TextView tvTotalMoney;
    private TextView discountsMoney;
    private TextView number;
    private PayManager payManager;
    private SharedPreferences sp;
    /**
     * Read once in initData; it is 0 when nothing is stored.
     */
    private int userId;
    /**
     * Maps a month name to that month's orders. It is rebuilt on every successful load, and the
     * adapter holds this same instance.
     */
    private Map<String, List<RecordModel.OrderListBean.CustomerOrderListBean>> arrayListListMap;
    /**
     * Month names in response order. Group positions index into this list, and each entry is the
     * key into arrayListListMap.
     */
    private ArrayList<String> month;
    private RelativeLayout relEmpty;
    private TextView tvEmptyDesc;
    private TextView tvReload;
    private ImageView ivEmptyIcon;
    private TextView tvConcentrateMake;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_consume_record);
        payManager = ManagerFactory.getInstance().getPayManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        listView = (ExpandableListView) findViewById(R.id.lv_consume_record);
        title = View.inflate(context, R.layout.pay_consume_header, null);
        payMoney = (TextView) title.findViewById(R.id.tv_pay_record_paymoney);
        tvTotalMoney = (TextView) title.findViewById(R.id.tv_pay_record_totalmoney);
        discountsMoney = (TextView) title.findViewById(R.id.tv_pay_record_discountsmoney);
        number = (TextView) title.findViewById(R.id.tv_pay_record_number);
        back = (LinearLayout) title.findViewById(R.id.ll_mine_consume_back);
        relEmpty = (RelativeLayout) findViewById(R.id.rel_empty);
        tvEmptyDesc = (TextView) findViewById(R.id.tv_empty_desc);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        ivEmptyIcon = (ImageView) findViewById(R.id.iv_empty_icon);
        tvConcentrateMake = (TextView) findViewById(R.id.tv_concentrate_make);
    }

    @Override
    public void initData() {
        // Falls back to 0 when no userId is stored, and that value is still sent in the record
        // request.
        userId = sp.getInt("userId", 0);
        myExpandableListViewAdapter = new MyExpandableListViewAdapter();
        listView.setAdapter(myExpandableListViewAdapter);
        listView.addHeaderView(title);
        // Passing null removes the default expand/collapse arrow from the group rows.
        listView.setGroupIndicator(null);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Finds the tapped order by turning the group position into a month name, then the
                // child position into an index in that month's list. For example, group 1, child 0
                // is the first order of the second month in the response.
                int orderId = arrayListListMap.get(month.get(groupPosition)).get(childPosition).getId();
                Intent intent = new Intent(context, PayReceiptActivity.class);
                intent.putExtra("id", orderId);
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });

        //重新加载
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling onResume directly repeats the connectivity check. If the network is
                // back, it hides the empty view and fetches again; if still offline, the message
                // stays shown.
                onResume();
            }
        });

        //集中开票
        tvConcentrateMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ConcentrateInvoiceActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the receipt or invoicing screen fetches the
        // records again.
        if (!NetUtils.isOpenNetwork(context)) {
            relEmpty.setVisibility(View.VISIBLE);
            tvEmptyDesc.setText("暂无网络");
            ivEmptyIcon.setImageResource(R.mipmap.empty_my_network);
            tvReload.setVisibility(View.VISIBLE);
        } else {
            relEmpty.setVisibility(View.GONE);
            getPayRecord();
        }
    }

    private void getPayRecord() {
        // The dialog opens before the request and is dismissed first thing in the callback,
        // whether the request succeeds or fails.
        showDialog();
        payManager.getPayRecord(userId, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    RecordModel data = (RecordModel) result.getObject();
                    relEmpty.setVisibility(View.GONE);
                    setData(data);
                } else {
                    // On failure only a toast appears, and any records already shown stay in
                    // place.
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setData(RecordModel data) {
        double totalPayMoney = data.getCustomerInfo().getTotalPayMoney();//总计消费金额
        double totalMoney = data.getCustomerInfo().getTotalMoney();//总金额
        int nums = data.getCustomerInfo().getTotalNums();//消费次数
        // The doubles are concatenated directly, so 180 shows as ¥180.0, with no rounding or fixed
        // number of decimals.
        payMoney.setText("¥" + totalPayMoney);
        tvTotalMoney.setText("¥" + totalMoney);
        //总金额减掉总计消费金额，才是已节省的钱
        double temp = DoubleUtils.sub(totalMoney, totalPayMoney);
        discountsMoney.setText("¥" + temp);
        number.setText(nums + "");
        List<RecordModel.OrderListBean> orderList = data.getOrderList();
        // A new list and a new map are created on each load instead of being cleared. The adapter
        // receives these instances by reference, so the activity's fields and the adapter always
        // point at the same data.
        month = new ArrayList<>();

        arrayListListMap = new HashMap<>();

        // Each month entry adds its orders under its month name and appends that name, keeping the
        // two structures in response order.
        for (int i = 0; i < orderList.size(); i++) {
            arrayListListMap.put(orderList.get(i).getMonthName(), orderList.get(i).getCustomerOrderList());
            month.add(orderList.get(i).getMonthName());
        }

        myExpandableListViewAdapter.setData(arrayListListMap, month);

        // Expands every group once the data is set, so all months open with their orders visible.
        for (int i = 0; i < myExpandableListViewAdapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    private MyExpandableListViewAdapter myExpandableListViewAdapter;

    /**
     * Reads groups from mMonth and children from mMap. Both start empty, so the list shows no rows
     * until setData is called.
     */
    public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

        private Map<String, List<RecordModel.OrderListBean.CustomerOrderListBean>> mMap = new HashMap<>();
        private ArrayList<String> mMonth = new ArrayList<>();

        @Override
        public int getGroupCount() {
            // The group count comes from the number of map keys, not from the length of the month
            // list.
            return mMap.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Looks up the month key by position, then counts that month's orders.
            return mMap.get(mMonth.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mMap.get(mMonth.get(groupPosition));
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mMap.get(mMonth.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, which matches hasStableIds returning false, since positions
            // change whenever the data is replaced.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new row is inflated on each call instead of reusing convertView. The header shows
            // only the month name from mMonth.
            View inflate = View.inflate(context, R.layout.item_pay_record_title, null);
            TextView viewById = (TextView) inflate.findViewById(R.id.tv_month);
            viewById.setText(mMonth.get(groupPosition));
            return inflate;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View inflate = View.inflate(context, R.layout.item_pay_record_content, null);

            final TextView oilType = (TextView) inflate.findViewById(R.id.tv_pay_record_oil_type);
            final TextView time = (TextView) inflate.findViewById(R.id.tv_pay_record_time);
            TextView money = (TextView) inflate.findViewById(R.id.tv_pay_record_money);
            TextView address = (TextView) inflate.findViewById(R.id.tv_pay_record_address);
            ImageView ivPayType = (ImageView) inflate.findViewById(R.id.iv_pay_type);
            final ImageView ivInvoiceFlag = (ImageView) inflate.findViewById(R.id.iv_invoice_flag);
            final ImageView ivAdvancPay = (ImageView) inflate.findViewById(R.id.iv_advance_pay_icon);
            final RelativeLayout relIssueInvoice = (RelativeLayout) inflate.findViewById(R.id.rel_issue_invoice);
            // Order types "0", "1" and "2" all hide the invoice flag and the advance-pay icon, and
            // only "1" also wires the issue-invoice area to confirmRefule. Any other value leaves
            // both icons as the layout defines them.
            String orderType = mMap.get(mMonth.get(groupPosition)).get(childPosition).getOrderType();
            if ("0".equals(orderType)) {
                ivInvoiceFlag.setVisibility(View.GONE);
                ivAdvancPay.setVisibility(View.GONE);
            } else if ("1".equals(orderType)) {
                ivInvoiceFlag.setVisibility(View.GONE);
                ivAdvancPay.setVisibility(View.GONE);
                relIssueInvoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //确认无误
                        // The positions are captured as finals, so the id is looked up again from
                        // the current mMap when the tap happens.
                        int id = mMap.get(mMonth.get(groupPosition)).get(childPosition).getId();

                        confirmRefule(id);
                    }
                });
            } else if ("2".equals(orderType)) {
                ivInvoiceFlag.setVisibility(View.GONE);
                ivAdvancPay.setVisibility(View.GONE);
            }
            // Shows the oil number followed by '#', for example 92 becomes "92#".
            oilType.setText(mMap.get(mMonth.get(groupPosition)).get(childPosition).getOilNo() + "#");
            time.setText(mMap.get(mMonth.get(groupPosition)).get(childPosition).getCreateTimeStr());
            money.setText("¥" + String.valueOf(mMap.get(mMonth.get(groupPosition)).get(childPosition).getPayMoney()));
            address.setText(mMap.get(mMonth.get(groupPosition)).get(childPosition).getSiteName());
            // Only payType 1 and 2 load an icon, drawn as a circle through XGlide. Any other value
            // leaves ivPayType as it was inflated.
            int payType = mMap.get(mMonth.get(groupPosition)).get(childPosition).getPayType();
            if (payType == 1) {//微信支付
                XGlide.init(context).displayCircle(ivPayType, R.mipmap.pay_type_weixin);
            } else if (payType == 2) {//支付宝
                XGlide.init(context).displayCircle(ivPayType, R.mipmap.pay_type_zhifubao);
            }

            return inflate;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Keeps the given map and list without copying them, then calls notifyDataSetChanged so
         * the list redraws. Each month entry must be a key in the map, or the child lookups fail.
         */
        public void setData(Map<String, List<RecordModel.OrderListBean.CustomerOrderListBean>> arrayListListMap, ArrayList<String> month) {
            mMap = arrayListListMap;
            mMonth = month;
            notifyDataSetChanged();
        }
    }

    private Map<String, List<String>> dataset = new HashMap<String, List<String>>();
    private String[] parentList = new String[]{"first", "second", "third"};
    private List<String> childrenList1 = new ArrayList<String>();
    private List<String> childrenList2 = new ArrayList<String>();
    private List<String> childrenList3 = new ArrayList<String>();


    /**
     * 确认无误
     */
    private void confirmRefule(int orderId) {
        // Sends the order id together with getTime().
        showDialog();

        payManager.confirmRefule(orderId, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();

                if (result.isSuccess()) {
                    // On success it shows the returned object's text, then reloads through
                    // getPayRecord so the list reflects the new state. On failure the reason shows
                    // as a long toast and nothing reloads.
                    Toast.makeText(context, result.getObject().toString(), Toast.LENGTH_SHORT).show();
                    getPayRecord();
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
