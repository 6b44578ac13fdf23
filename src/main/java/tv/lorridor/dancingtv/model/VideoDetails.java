/*
 * Serializable detail record for one video, extending the base display item with text, tags,
 * screenshots, a user, counts, scores and three lists of small related items. clone copies it
 * field by field: strings and primitives are assigned, every list is rebuilt, and nested Image,
 * User, Counts and DisplayItemSmall objects are copied through their own clone methods, so changes
 * to the copy's lists leave the source untouched.
 */
package tv.lorridor.dancingtv.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoDetails extends DisplayItem implements Serializable
{
    /**
     * Changing this value makes previously serialized VideoDetails objects fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 2L;
    public String description;// 视频描述
    public ArrayList<String> tag;// 视频标签
    public ArrayList<Image> screenshots;// 视频截图
    public User user;// 视频人员
    public Counts counts;
    public int score;// 视频评分
    public int wanted;// 用户想看
    public int use;// 用户体验
    public boolean faved;// 用户是否喜欢 不为空
    public ArrayList<DisplayItemSmall> enjoyVideos;
    public ArrayList<DisplayItemSmall> teachVideos;
    public ArrayList<DisplayItemSmall> relatedVideos;


    /**
     * As a non-static inner class, each Counts holds a reference to its enclosing VideoDetails,
     * and that object is serialized along with it.
     */
    public class Counts implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String played;
        public long comment;


        /**
         * played is a String, so sharing the reference is enough. The new Counts is created in
         * this object's context, so it is bound to the same enclosing VideoDetails as the
         * original, not to a VideoDetails clone.
         */
        public Counts clone()
        {
            Counts counts = new Counts();
            counts.played = this.played;
            counts.comment = this.comment;

            return counts;
        }
        @Override
        public String toString() {
            return "Counts played:"+this.played;
        }
    }

   

    public class User extends DisplayItemSmall implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public boolean ifFollowed;

        
        /**
         * Copies the inherited identity fields and the follow flag, then clones each image. images
         * is iterated without a check, so it must be non-null. _ui and times are copied only when
         * present and otherwise stay null.
         */
        public User clone()
        {
            User user = new User();
            user.ns = this.ns;
            user.type = this.type;
            user.subType = this.subType;
            user.id = this.id;
            user.name = this.name;
            user.ifFollowed = this.ifFollowed;
            user.images = new ArrayList<Image>();
            for(Image image : this.images)
            {
                user.images.add(image.clone());
            }

            if (this._ui != null)
            {
                user._ui = this._ui.clone();
            }
            if (this.times != null)
            {
                user.times = this.times.clone();
            }

            return user;
        }
    }


    
    public VideoDetails clone() {
        VideoDetails videoDetails = new VideoDetails();
        videoDetails.ns = this.ns;
        videoDetails.type = this.type;
        videoDetails.subType = this.subType;
        videoDetails.id = this.id;
        videoDetails.name = this.name;

        // tag, screenshots, enjoyVideos, teachVideos and relatedVideos are all iterated without a
        // null check, so each must be non-null before clone is called; an empty list just yields
        // an empty copy.
        videoDetails.tag = new ArrayList<String>();
        for(String t : this.tag)
        {
            videoDetails.tag.add(t);
        }
        // user, times and counts may be null, and each stays null in the copy.
        if (this.user != null)
        {
            videoDetails.user = this.user.clone();
        }
        videoDetails.description = this.description;

        if (this.times != null)
        {
            videoDetails.times = this.times.clone();
        }

        if(this.counts != null)
            videoDetails.counts = this.counts.clone();
        videoDetails.score = this.score;
        
        videoDetails.screenshots = new ArrayList<Image>();
        for (Image image : this.screenshots)
        {
            videoDetails.screenshots.add(image.clone());
        }

        videoDetails.wanted = this.wanted;
        videoDetails.use = this.use;
        videoDetails.faved = this.faved;
        
        videoDetails.enjoyVideos = new ArrayList<DisplayItemSmall>();
        for(DisplayItemSmall item:enjoyVideos)
        {
            videoDetails.enjoyVideos.add(item.clone());
        }
        videoDetails.teachVideos = new ArrayList<DisplayItemSmall>();
        for(DisplayItemSmall item:teachVideos)
        {
            videoDetails.teachVideos.add(item.clone());
        }
        videoDetails.relatedVideos = new ArrayList<DisplayItemSmall>();
        for(DisplayItemSmall item:relatedVideos)
        {
            videoDetails.relatedVideos.add(item.clone());
        }

        return videoDetails;
    }
    
    @Override
    public String toString() {
        return "VideoDetails description="+this.description+" times:"+this.times+"tag:"+this.tag+"score:"+this.score+
                "screenshots"+this.screenshots+"wanted:"+this.wanted+"use:"+this.use+"faved:"+this.faved+
                "enjoyVideos:"+enjoyVideos+"teachVideos:"+teachVideos+"relatedVideos"+relatedVideos;
    }
}
