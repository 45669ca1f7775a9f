// Stand-in for the ConvenientBanner library (not the real library), written from the app's calls.
package com.bigkoo.convenientbanner.holder;

/** Makes one Holder per banner page. */
public interface CBViewHolderCreator<H> {

    H createHolder();
}
