/*
 * Holds an employee's ids, name, head icon path and mobile. Only corpid can be assigned in code;
 * the private fields have getters but no setters, so they get their values through serialization
 * or reflection.
 */
package com.talmedor.anetu.data;

import java.io.Serializable;

/** The employee record of a User. */
public class EmployeeInfo implements Serializable {
    public int corpid;
    private int userid;
    private int id;
    private String employeename;
    private String headiconpath;
    private String mobile;

    public int getUserid() {
        return userid;
    }

    public int getId() {
        return id;
    }

    public String getEmployeename() {
        return employeename;
    }

    public String getHeadiconpath() {
        return headiconpath;
    }

    public String getMobile() {
        return mobile;
    }
}
