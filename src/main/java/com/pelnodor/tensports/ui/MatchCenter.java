package com.pelnodor.tensports.ui;

/**
 * The drawer's "Match Center" screen: the clip list under its own drawer entry.
 */
public class MatchCenter extends ClipList {

    @Override
    protected void drawerCaller() {
        prepareDrawerLayout("Match Center");
    }

    @Override
    protected Class getParentClass() {
        return MatchCenter.class;
    }
}
