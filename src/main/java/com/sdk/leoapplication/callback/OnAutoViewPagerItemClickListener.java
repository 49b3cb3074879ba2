/*
 * Item listener with two forms: one passes module id, title, image, dist and user name, and the
 * other adds two integer parameters.
 */
package com.sdk.leoapplication.callback;

public interface OnAutoViewPagerItemClickListener<T> {
    void onItemParameter(int moduleId, String fragmentTitle, String img, String dist, String userName, int params0, int params1);

    void onItemClick(int moduleId, String fragmentTitle, String img, String dist, String userName);
}
