/*
 * Describes one file as a local path, a MIME type, a LAN URL, a WAN URL, a server-side path, plus
 * pkBusi and msg. equals and hashCode cover all seven fields. Because msg is part of equality, two
 * records for the same file that differ only in message are treated as different. All fields are
 * mutable, so an instance should not be changed while it is stored in a hash-based collection.
 */
package drarimex.galnovex.com.commonlib.vo;

import java.io.Serializable;

public class FileVO implements Serializable {
    private String filepath;    //本地地址
    private String filetype;    //文件MIME类型
    private String url_lan;     //局域网url
    private String url_wan;     //外网url
    private String file_path;   //服务器上的路径
    private String pkBusi;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPkBusi() {

        return pkBusi;
    }

    public void setPkBusi(String pkBusi) {
        this.pkBusi = pkBusi;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getUrl_lan() {
        return url_lan;
    }

    public void setUrl_lan(String url_lan) {
        this.url_lan = url_lan;
    }

    public String getUrl_wan() {
        return url_wan;
    }

    public void setUrl_wan(String url_wan) {
        this.url_wan = url_wan;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    /**
     * Matches only objects of exactly this class whose seven fields are all equal, with null
     * matching null. Comparison stops at the first field that differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileVO fileVO = (FileVO) o;

        if (filepath != null ? !filepath.equals(fileVO.filepath) : fileVO.filepath != null)
            return false;
        if (filetype != null ? !filetype.equals(fileVO.filetype) : fileVO.filetype != null)
            return false;
        if (url_lan != null ? !url_lan.equals(fileVO.url_lan) : fileVO.url_lan != null)
            return false;
        if (url_wan != null ? !url_wan.equals(fileVO.url_wan) : fileVO.url_wan != null)
            return false;
        if (file_path != null ? !file_path.equals(fileVO.file_path) : fileVO.file_path != null)
            return false;
        if (pkBusi != null ? !pkBusi.equals(fileVO.pkBusi) : fileVO.pkBusi != null) return false;
        return msg != null ? msg.equals(fileVO.msg) : fileVO.msg == null;

    }

    /**
     * Combines the seven fields in the same order equals checks them, multiplying by 31 at each
     * step, so equal objects hash alike. If every field is null, each step gives 31 * 0 + 0 and
     * the result is 0. Large values wrap silently under int overflow.
     */
    @Override
    public int hashCode() {
        int result = filepath != null ? filepath.hashCode() : 0;
        result = 31 * result + (filetype != null ? filetype.hashCode() : 0);
        result = 31 * result + (url_lan != null ? url_lan.hashCode() : 0);
        result = 31 * result + (url_wan != null ? url_wan.hashCode() : 0);
        result = 31 * result + (file_path != null ? file_path.hashCode() : 0);
        result = 31 * result + (pkBusi != null ? pkBusi.hashCode() : 0);
        result = 31 * result + (msg != null ? msg.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints all seven fields in quotes for logging; a null field appears as 'null' inside the
        // quotes.
        return "FileVO{" +
                "filepath='" + filepath + '\'' +
                ", filetype='" + filetype + '\'' +
                ", url_lan='" + url_lan + '\'' +
                ", url_wan='" + url_wan + '\'' +
                ", file_path='" + file_path + '\'' +
                ", pkBusi='" + pkBusi + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
