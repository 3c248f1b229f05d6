package com.branevia.api.model;

import java.util.List;

/**
 * An enterprise of the address book; members stays null until loaded.
 */
public class ITCEnterprise {
    private int id;
    private String name;
    private int number;
    private int online;
    private boolean relation;
    private boolean open;
    private boolean selected;
    private List<ITCEnterpriseMember> members;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setRelation(boolean relation) {
        this.relation = relation;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<ITCEnterpriseMember> getMembers() {
        return members;
    }

    public void setMembers(List<ITCEnterpriseMember> members) {
        this.members = members;
    }
}
