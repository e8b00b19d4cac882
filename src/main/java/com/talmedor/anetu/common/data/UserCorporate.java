/*
 * Corporate node decoded from JSON under the field names as written; children holds nested
 * UserCorporate objects, so a whole organisation tree decodes in one pass, with flags such as
 * isactive kept as strings.
 */
package com.talmedor.anetu.common.data;

import java.io.Serializable;
import java.util.List;

public class UserCorporate implements Serializable {
    public List<UserCorporate> children;
    public String corpcode;
    public String corplevel;
    public String corpname;
    public String corpshortname;
    public String corptype;
    public int id;
    public String isactive;
    public String isdelete;
    public int parentId;

    public int parentid;
    public int showorder;
    public String source;
}
