// Stand-in for the ConvenientBanner library (not the real library), written from the app's calls.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
