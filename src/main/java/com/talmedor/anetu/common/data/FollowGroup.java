/*
 * Follow group record whose field names mirror the server keys; equality and hashing use id alone,
 * so copies with the same id but different names or selection state compare equal.
 */
package com.talmedor.anetu.common.data;

import java.io.Serializable;

public class FollowGroup implements Serializable {

    /**  ID */
    public int id;

    /**  父类ID */
    public int Parentgroupid;

    /**  组类型(auth,个人的,public,公共的),先用于区分权限 */
    public String Grouptype;

    /**  组名 */
    public String name;

    /* 创建人 */
    public String Createby;

    /**  创建时间 */
    public String Createdate;

    /**  修改人 */
    public String Updateby;

    /**  修改时间 */
    public String Updatedate;

    /**  是否已删除 */
    public String Isdelete;

    /**
     * Client-side selection flag; it plays no part in equality.
     */
    public boolean isSelect;

    /**
     * Case-sensitive match on "PUBLIC"; a null or lowercase type counts as not public.
     */
    public boolean isPublic() {
        return Grouptype != null && Grouptype.equals("PUBLIC");
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof  FollowGroup && o.hashCode() == hashCode();
    }
}
