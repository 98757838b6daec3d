/*
 * Holds a list of SubPlayListItem entries, each describing one video with title, performer, play
 * and download URLs and text fields, along with a count string kept exactly as given. Items are
 * made with getSubPlayListItem, filled through their setters and appended with addItem; making an
 * item does not add it. releaseResources runs the BaseInfo step, then empties and nulls the list,
 * so getvideoList returns null until addItem recreates it.
 */
package com.letv.android.client.music.model;

import java.util.ArrayList;

public class SubPlayListInfo extends BaseInfo {
    private ArrayList<SubPlayListItem> videoList;
    /**
     * This is held as a String exactly as set; addItem does not update it, releaseResources does
     * not clear it, and it is not derived from the list size.
     */
    private String infoCount;

    public SubPlayListInfo() {
        // This is always true here, since the field has no initializer, so each instance starts
        // with an empty list.
        if (videoList == null) {
            videoList = new ArrayList<SubPlayListItem>();
        }
    }
    
    public String getInfoCount() {
        return infoCount;
    }

    public void setInfoCount(String infoCount) {
        this.infoCount = infoCount;
    }

    private void clear() {
        // Clearing first also empties any list reference a caller obtained from getvideoList
        // before the release.
        if (videoList != null && videoList.size() > 0) {
            videoList.clear();
        }
        videoList = null;
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        clear();
    }

    public ArrayList<SubPlayListItem> getvideoList() {
        return videoList;
    }

    /**
     * This recreates the list if releaseResources has nulled it, so adding after a release works;
     * a null item is stored like any other.
     */
    public void addItem(SubPlayListItem SubPlayListItem) {
        if (videoList == null) {
            videoList = new ArrayList<SubPlayListItem>();
        }
        videoList.add(SubPlayListItem);
    }

    /**
     * SubPlayListItem is an inner (non-static) class, so it must be created through an existing
     * SubPlayListInfo; the new item is tied to this instance but is not added to its list.
     */
    public SubPlayListItem getSubPlayListItem() {
        return new SubPlayListItem();
    }

    public class SubPlayListItem extends BaseInfo {
        private String strVid;
        private String strTitle;
        private String strActor;
        private String strActorid;
        private String strPlaycount;
        private String strIcon;
        private String strPlayURL;
        private String strDownURL;
        private String strStory;
        private String strIntro;
        private String strSize;
        
        @Override
        public void releaseResources() {
            strVid = null;
            strTitle = null;
            strActor = null;
            strActorid = null;
            strPlaycount = null;
            strIcon = null;
            strIntro = null;
            strStory = null;
            strPlayURL = null;
            strDownURL = null;
            strSize = null;
        }

        public String getStrStory() {
            return strStory;
        }

        public void setStrStory(String strStory) {
            this.strStory = strStory;
        }

        public String getStrPlayURL() {
            return strPlayURL;
        }

        public void setStrPlayURL(String strPlayURL) {
            this.strPlayURL = strPlayURL;
        }

        public String getStrDownURL() {
            return strDownURL;
        }

        public void setStrDownURL(String strDownURL) {
            this.strDownURL = strDownURL;
        }

        public String getStrSize() {
            return strSize;
        }

        public void setStrSize(String strSize) {
            this.strSize = strSize;
        }


        public String getStrVid() {
            return strVid;
        }

        public void setStrVid(String strVid) {
            this.strVid = strVid;
        }

        public String getStrTitle() {
            return strTitle;
        }

        public void setStrTitle(String strTitle) {
            this.strTitle = strTitle;
        }

        public String getStrActor() {
            return strActor;
        }

        public void setStrActor(String strActor) {
            this.strActor = strActor;
        }

        public String getStrActorid() {
            return strActorid;
        }

        public void setStrActorid(String strActorid) {
            this.strActorid = strActorid;
        }

        public String getStrPlaycount() {
            return strPlaycount;
        }

        public void setStrPlaycount(String strPlaycount) {
            this.strPlaycount = strPlaycount;
        }

        public String getStrIcon() {
            return strIcon;
        }

        public void setStrIcon(String strIcon) {
            this.strIcon = strIcon;
        }

        public void setStrIntro(String strIntro) {
            this.strIntro = strIntro;
        }

        public String getStrIntro() {
            return strIntro;
        }
    }
}
