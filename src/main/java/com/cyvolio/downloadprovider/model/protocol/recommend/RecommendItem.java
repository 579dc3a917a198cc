/*
 * Plain data holder filled by RecommendParser; url is empty, never null, after parsing.
 */
package com.cyvolio.downloadprovider.model.protocol.recommend;

/**
 * One home page recommendation card: its picture, its kind (the order of LogUtil.getTypeIcon:
 * all, movie, tv, cartoon, variety, music, documentary, other), its title and the page it opens.
 */
public class RecommendItem {
    public String imageUrl;
    public int type;
    public String title;
    public String url;
}
