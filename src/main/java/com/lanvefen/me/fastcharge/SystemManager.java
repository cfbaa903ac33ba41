/*
 * Declares a class holding only a Context field, which nothing here sets or reads.
 */
package com.lanvefen.me.fastcharge;

import android.content.Context;

public class SystemManager {

    private Context mContext;
}
