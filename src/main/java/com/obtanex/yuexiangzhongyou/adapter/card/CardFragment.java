/*
 * Shows one site card. It inflates a card view and raises that card's maximum elevation. Once the
 * view exists, it fills in the site's image, name, address, activity text, support badge and fuel
 * prices from the model given to the constructor. The prices come from one delimited string that
 * is parsed into a code-to-price map, and each fuel row is made visible only when its code is
 * present. getCardView returns the card found at inflation.
 */
package com.obtanex.yuexiangzhongyou.adapter.card;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.model.HomeSiteInfoModel;
import com.obtanex.yuexiangzhongyou.utils.XGlide;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CardFragment extends Fragment {

    private CardView mCardView;
    private HomeSiteInfoModel mData;
    private Context mContext;
    private View view;
    private ImageView ivIsSupport;

    /**
     * Both arguments are only stored and are read later in onViewCreated. A null bean leaves the
     * card unfilled, and a null context skips the image load.
     */
    public CardFragment(HomeSiteInfoModel bean, Context context) {
        mData = bean;
        mContext = context;

    }

    /**
     * Built this way, mData stays null, so onViewCreated leaves the card's contents as inflated.
     */
    public CardFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_adapter, container, false);
        mCardView = view.findViewById(R.id.cardView);
        // Maximum elevation is the current elevation times MAX_ELEVATION_FACTOR, so a card at
        // elevation 2 allows up to 16.
        mCardView.setMaxCardElevation(mCardView.getCardElevation() * CardAdapter.MAX_ELEVATION_FACTOR);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setData reads its views through the view field, so it can only run after onCreateView
        // has set that field.
        if (mData != null) {
            setData();
        }
    }

    /**
     * 给控件赋值
     */
    private void setData() {

        ImageView siteImage = view.findViewById(R.id.iv_site_image);
        TextView siteName = view.findViewById(R.id.tv_site_name);
        TextView siteAddress = view.findViewById(R.id.tv_site_address);
        TextView activityTitle = view.findViewById(R.id.tv_activity_title);
        TextView activityDesc = view.findViewById(R.id.tv_activity_desc);
        LinearLayout llOilPrice92 = view.findViewById(R.id.ll_oil_price_92);
        LinearLayout llOilPrice95 = view.findViewById(R.id.ll_oil_price_95);
        LinearLayout llOilPrice98 = view.findViewById(R.id.ll_oil_price_98);
        LinearLayout llOilPrice0 = view.findViewById(R.id.ll_oil_price_0);
        LinearLayout llOilPrice10 = view.findViewById(R.id.ll_oil_price_10);
        LinearLayout llOilPrice20 = view.findViewById(R.id.ll_oil_price_20);

        TextView tvOilPrice92 = view.findViewById(R.id.tv_oil_price_92);
        TextView tvOilPrice95 = view.findViewById(R.id.tv_oil_price_95);
        TextView tvOilPrice98 = view.findViewById(R.id.tv_oil_price_98);
        TextView tvOilPrice0 = view.findViewById(R.id.tv_oil_price_0);
        TextView tvOilPrice10 = view.findViewById(R.id.tv_oil_price_10);
        TextView tvOilPrice20 = view.findViewById(R.id.tv_oil_price_20);

        ivIsSupport = view.findViewById(R.id.iv_isSupport);

        // Only a useFlag of 1 shows the badge; every other value hides it.
        if (mData.getUseFlag() == 1) {
            ivIsSupport.setVisibility(View.VISIBLE);
        } else {
            ivIsSupport.setVisibility(View.GONE);
        }
        if (mContext != null) {
            // The image is requested only when a context was supplied.
            XGlide.init(mContext).display(siteImage, mData.getImgUrl(), R.mipmap.home_shadow_site_icon);
        }
        siteName.setText(mData.getSiteName());
        siteAddress.setText(mData.getSiteAddress());
        activityDesc.setText(mData.getSiteActivity());

        // The description is a comma-separated list of code/price pairs, so "92/7.1,0/6.8" becomes
        // {92=7.1, 0=6.8}.
        String oilPriceDesc = mData.getOilPriceDesc();
        String[] split = oilPriceDesc.split(",");

        Map<String, String> priceMap = new HashMap<>();
        for (int i = 0; i < split.length; i++) {
            String[] split1 = split[i].split("/");
            // Pairs with no slash-separated price are skipped. A code listed twice keeps the later
            // price, because put overwrites the earlier one.
            if (split1.length > 1) {
                priceMap.put(split1[0], split1[1]);
            }
        }

        // Rows are only switched to visible here and never hidden, so a code missing from the map
        // leaves its row as the layout set it.
        Set<String> oilCode = priceMap.keySet();
        if (oilCode.contains("92")) {
            llOilPrice92.setVisibility(View.VISIBLE);
            tvOilPrice92.setText(priceMap.get("92"));
        }
        if (oilCode.contains("95")) {
            llOilPrice95.setVisibility(View.VISIBLE);
            tvOilPrice95.setText(priceMap.get("95"));
        }
        if (oilCode.contains("98")) {
            llOilPrice98.setVisibility(View.VISIBLE);
            tvOilPrice98.setText(priceMap.get("98"));
        }
        if (oilCode.contains("0")) {
            llOilPrice0.setVisibility(View.VISIBLE);
            tvOilPrice0.setText(priceMap.get("0"));

        }
        // The -10 and -20 codes feed the views named 10 and 20.
        if (oilCode.contains("-10")) {
            llOilPrice10.setVisibility(View.VISIBLE);
            tvOilPrice10.setText(priceMap.get("-10"));
        }
        if (oilCode.contains("-20")) {
            llOilPrice20.setVisibility(View.VISIBLE);
            tvOilPrice20.setText(priceMap.get("-20"));
        }

    }


    /**
     * Null until onCreateView has run.
     */
    public CardView getCardView() {
        return mCardView;
    }


}
