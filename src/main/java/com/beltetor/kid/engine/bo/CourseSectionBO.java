package com.beltetor.kid.engine.bo;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * A section of Content.json. Nodes stay raw JSON objects so each one can be parsed by its
 * sceneType later. A section with no nodes takes its nodes from one of its branches.
 */
public class CourseSectionBO implements Serializable {
    private List<JSONObject> nodes;
    private List<BranchBO> branches;

    public List<JSONObject> getNodes() {
        return nodes;
    }

    public void setNodes(List<JSONObject> nodes) {
        this.nodes = nodes;
    }

    public List<BranchBO> getBranches() {
        return branches;
    }

    public void setBranches(List<BranchBO> branches) {
        this.branches = branches;
    }
}
