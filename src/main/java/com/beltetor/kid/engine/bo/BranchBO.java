/*
 * Serializable holder for one branch: a long id plus its nodes kept as raw fastjson JSONObject
 * entries. Node fields are not typed here, so they must be read by key or converted by the caller.
 */
package com.beltetor.kid.engine.bo;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class BranchBO implements Serializable{
        private long id;
        private List<JSONObject> nodes;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public List<JSONObject> getNodes() {
            return nodes;
        }

        public void setNodes(List<JSONObject> nodes) {
            this.nodes = nodes;
        }

}
