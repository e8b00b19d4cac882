/*
 * Share payload holding a link, title, description and a sceneTimeline flag.
 */
package com.talmedor.anetu.share.data;

/*接口返回的微信分享内容*/
public class WechatShareContent {
    public String url;
    public String title;
    public String description;
    public boolean sceneTimeline;

}
