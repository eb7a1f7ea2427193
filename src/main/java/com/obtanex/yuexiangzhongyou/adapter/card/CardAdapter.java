/*
 * Supplies card views by position, the card count, and a base elevation.
 */
package com.obtanex.yuexiangzhongyou.adapter.card;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
