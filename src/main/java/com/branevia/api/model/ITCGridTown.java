package com.branevia.api.model;

import java.util.List;

/**
 * A grid (department) of the contact tree.
 */
public class ITCGridTown {
    private int id;
    private int parent;
    private String name;
    private int index;
    private String hierarchy;
    private List<ITCGridMember> members;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHierarchy(String hierarchy) {
        this.hierarchy = hierarchy;
    }

    public List<ITCGridMember> getMembers() {
        return members;
    }

    public void setMembers(List<ITCGridMember> members) {
        this.members = members;
    }
}
