package com.syladex.saydilse.data;

/**
 * One child entry of a side-menu group, with its 1-based place in the group.
 */
public class Detailinfo {

    private String sequence = "";
    private String name = "";

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
