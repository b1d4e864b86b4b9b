/*
 * Plain data holder for one feedback record. Gson fills it from each object in a service
 * response's "data" array, and the list and detail screens read it.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity.feedback;

public class FeedBackVO {

    /**
     * Gson matches JSON keys to these field names by default. Renaming a field stops it from being
     * filled unless the key in the response is renamed with it.
     */
    private String user_name;

    /**
     * ts is shown as a time string exactly as received. On the detail page, an empty ts on the
     * second record means no reply has been given yet.
     */
    private String ts;

    private String opinion_type;

    private String opinion_id;

    private String content;

    private String reply;

    private String reply_time;

    private String reall;

    private String state;

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOpinion_id() {
        return opinion_id;
    }

    public void setOpinion_id(String opinion_id) {
        this.opinion_id = opinion_id;
    }

    public String getReall() {
        return reall;
    }

    public void setReall(String reall) {
        this.reall = reall;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOpinion_type() {
        return opinion_type;
    }

    public void setOpinion_type(String opinion_type) {
        this.opinion_type = opinion_type;
    }
}
