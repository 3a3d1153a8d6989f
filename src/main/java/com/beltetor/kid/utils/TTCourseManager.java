/*
 * Resolves where a user's downloaded course content lives under the app's external files
 * directory, as user id, Course_, Chapter_, a section directory, then Node_. It reads a chapter's
 * Content.json and turns raw node JSON into typed node objects by sceneType. generateQueue
 * flattens a chapter's sections into one ordered play list of node JSON, picking a branch's nodes
 * by branch id. The other lookups scan that list for a section's nodes, its video nodes and node
 * positions. Several of them return 0 or an empty string when nothing matches, instead of
 * signalling absence.
 */
package com.beltetor.kid.utils;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.engine.bo.BranchBO;
import com.beltetor.kid.engine.bo.ContentJSON;
import com.beltetor.kid.engine.bo.CourseBaseNodeBO;
import com.beltetor.kid.engine.bo.CourseBranchNodeBO;
import com.beltetor.kid.engine.bo.CourseChooseNodeBO;
import com.beltetor.kid.engine.bo.CourseColorNodeBO;
import com.beltetor.kid.engine.bo.CourseLigatureNodeBO;
import com.beltetor.kid.engine.bo.CoursePracticeNodeBO;
import com.beltetor.kid.engine.bo.CourseRetryNodeBO;
import com.beltetor.kid.engine.bo.CourseSectionBO;
import com.beltetor.kid.engine.bo.CourseTransitionNodeBO;
import com.beltetor.kid.engine.bo.CourseWebGameNodeBO;
import com.beltetor.kid.engine.bo.abs.CourseNodeBO;
import com.beltetor.library.AppHolder;
import com.beltetor.library.utils.FileUtils;
import com.beltetor.library.utils.ListUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TTCourseManager {

    /**
     * 作品文件夹 主要路径
     *
     * @return root/mnt/sdcard/Android/data/com.beltetor.kid/files
     */
    public static String getCacheFilePath() {
        return AppHolder.getApplication().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * 当前用户的资源主路径
     *
     * @return root/mnt/sdcard/Android/data/com.beltetor.kid/files/userId
     */
    public static String getUserResMainPath() {
        // Every derived path includes the currently logged-in user's id, so a different account
        // resolves to a different tree.
        return AppHolder.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/" + FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId();
    }

    /**
     * Course_courseId/
     * Chapter_chapterId/
     * Content.json
     */
    public static String getContentJSONParentPath(Long courseId, Long chapterId) {
        // Example: course 3, chapter 7 gives <files>/<userId>/Course_3/Chapter_7.
        return getUserResMainPath() + "/Course_" + courseId + "/Chapter_" + chapterId;
    }

    public static boolean isContentJSONExist(Long courseId,Long chapterId){
        String fullPath = getContentJSONParentPath(courseId,chapterId) + "/Content.json";
        return FileUtils.isFileExist(fullPath);
    }

    /**
     * Reads the whole file as UTF-8 and joins the lines without newlines, which does not change
     * the JSON. On an IOException the error is logged and whatever was read so far is parsed.
     */
    public static ContentJSON readJsonFile(Long courseId, Long chapterId) {
        String fullPath = getContentJSONParentPath(courseId, chapterId) + "/Content.json";
        BufferedReader reader = null;
        String json = "";
        try {
            FileInputStream fileInputStream = new FileInputStream(fullPath);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line = null;
            while ((line = reader.readLine()) != null) {
                json += line;
            }
        } catch (IOException e) {
            Log.e("TTFileManager:", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    Log.e("TTFileManager:", e1.getMessage());
                }
            }
        }
        return JSONObject.parseObject(json, ContentJSON.class);
    }

    /**
     * Directory names are split on underscores and the second piece is compared with the section
     * id. For example, a directory named Section_12 matches sectionId 12. Every directory here
     * must contain an underscore, or indexing temp[1] throws. Returns an empty string when nothing
     * matches.
     */
    public static String getSectionFileName(Long courseId, Long chapterId, Long sectionId) {
        ArrayList<String> sectionNameList = getAllDataFileName(courseId, chapterId);
        for (String name : sectionNameList) {
            String[] temp = name.split("_");
            if (String.valueOf(sectionId).equals(temp[1])){
                return name;
            }
        }
        return "";
    }

    /**
     * Only subdirectories are collected, in listFiles order. The chapter directory must exist,
     * because listFiles returns null otherwise and the loop would throw.
     */
    public static ArrayList<String> getAllDataFileName(Long courseId, Long chapterId) {
        String collectionPath = getContentJSONParentPath(courseId, chapterId);
        Log.e("getAllDataFileName",collectionPath);
        ArrayList<String> fileList = new ArrayList<>();
        File file = new File(collectionPath);
        File[] tempList = file.listFiles();
        for (int i = 0; i < tempList.length; i++) {
            if (tempList[i].isDirectory()) {
                String fileName = tempList[i].getName();
                fileList.add(fileName);
            }
        }
        return fileList;
    }

    /**
     * The JSON must carry sceneType, since a missing value fails when it is unboxed for the
     * comparisons. Any value outside 1 to 12 yields null.
     */
    public static CourseNodeBO JSONObject2NodeObject(JSONObject jsonObject) {
        Integer sceneType = jsonObject.getInteger("sceneType");
        // Mapping: 1 base node, 2 web game, 3 and 4 choose, 5 ligature, 6 color, 7 branch, 8 and 9
        // retry, 10 plain CourseNodeBO, 11 transition, 12 practice.
        if (sceneType == 1) {
            return JSONObject.parseObject(jsonObject.toString(), CourseBaseNodeBO.class);
        } else if (sceneType == 2) {
            return JSONObject.parseObject(jsonObject.toString(), CourseWebGameNodeBO.class);
        } else if (sceneType == 3 || sceneType == 4) {
            return JSONObject.parseObject(jsonObject.toString(), CourseChooseNodeBO.class);
        } else if (sceneType == 5) {
            return JSONObject.parseObject(jsonObject.toString(), CourseLigatureNodeBO.class);
        } else if (sceneType == 6) {
            return JSONObject.parseObject(jsonObject.toString(), CourseColorNodeBO.class);
        } else if (sceneType == 7) {
            return JSONObject.parseObject(jsonObject.toString(), CourseBranchNodeBO.class);
        } else if (sceneType == 8) {
            return JSONObject.parseObject(jsonObject.toString(), CourseRetryNodeBO.class);
        } else if (sceneType == 9) {
            return JSONObject.parseObject(jsonObject.toString(), CourseRetryNodeBO.class);
        } else if (sceneType == 10) {
            return JSONObject.parseObject(jsonObject.toString(), CourseNodeBO.class);
        } else if (sceneType == 11) {
            return JSONObject.parseObject(jsonObject.toString(), CourseTransitionNodeBO.class);
        } else if (sceneType == 12) {
            return JSONObject.parseObject(jsonObject.toString(), CoursePracticeNodeBO.class);
        } else {
            return null;
        }
    }

    /**
     * Example: course 3, chapter 7, section 12, node 5, with a directory Section_12, gives
     * .../Chapter_7/Section_12/Node_5.
     */
    public static String getResParentPath(Long courseId, Long chapterId, Long sectionId, Long nodeId) {
        return getContentJSONParentPath(courseId, chapterId) + "/" + getSectionFileName(courseId, chapterId, sectionId) + "/Node_" + nodeId;
    }

    /**
     * Sections are walked in order. Example: section nodes [n1, b (sceneType 7), n2] with branch 4
     * holding [x, y]. With branchId 4 this gives n1, b, x, y, n2. With branchId 0 it gives n1, b
     * and returns at once, so later sections are not queued until a branch is chosen.
     */
    public static List<JSONObject> generateQueue(List<CourseSectionBO> sectionList, Long branchId) {
        List<JSONObject> nodeList = new ArrayList<>();
        for (CourseSectionBO sectionItem : sectionList) {
            // A section with no nodes of its own contributes only the nodes of the branch whose id
            // matches; if none matches, it adds nothing.
            if (ListUtils.isEmpty(sectionItem.getNodes())) {//分支节点
                for (BranchBO branchItem : sectionItem.getBranches()) {
                    if (branchItem.getId() == branchId) {
                        nodeList.addAll(branchItem.getNodes());
                        break;
                    }
                }
            } else {
                for (JSONObject nodeItem : sectionItem.getNodes()) {
                    nodeList.add(nodeItem);

                    // Every node must have a sceneType that JSONObject2NodeObject maps; otherwise
                    // it returns null and this call throws.
                    if (JSONObject2NodeObject(nodeItem).getSceneType() == 7) {//当前节点为分支节点
                        if (branchId != 0L) {
                            for (BranchBO branchItem : sectionItem.getBranches()) {
                                if (branchItem.getId() == branchId) {
                                    nodeList.addAll(branchItem.getNodes());
                                    break;
                                }
                            }
                        } else {
                            return nodeList;
                        }
                    }
                }
            }
        }
        return nodeList;
    }

    /**
     * Returns the index of the first node in the given section. A result of 0 is also what "not
     * found" gives, so callers cannot tell the two apart.
     */
    public static int getFirstNodeIndexInSection(List<JSONObject> nodeList, Long sectionId) {
        for (int i = 0; i < nodeList.size(); i++) {
            CourseNodeBO node = JSONObject.parseObject(nodeList.get(i).toString(), CourseNodeBO.class);
            if (node.getSectionId().equals(sectionId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Collects only the first contiguous run of matching nodes. Example: section ids [1, 1, 2, 1]
     * with sectionId 1 give the first two nodes; the last one is ignored.
     */
    public static List<JSONObject> getNodesInSection(List<JSONObject> nodeList, Long sectionId) {
        List<JSONObject> sectionNodeList = new ArrayList<>();
        boolean isBegin = false;
        for (int i = 0; i < nodeList.size(); i++) {
            CourseNodeBO node = JSONObject.parseObject(nodeList.get(i).toString(), CourseNodeBO.class);
            if (node.getSectionId().equals(sectionId)) {
                sectionNodeList.add(nodeList.get(i));
                isBegin = true;
            } else {
                if (isBegin) {
                    return sectionNodeList;
                }
            }
        }
        return sectionNodeList;
    }

    /**
     * The cast holds because JSONObject2NodeObject maps sceneType 1 to CourseBaseNodeBO.
     */
    public static List<CourseBaseNodeBO> getAllVideoNodeInSection(List<JSONObject> nodeList, Long sectionId) {
        List<CourseBaseNodeBO> videoNode = new ArrayList<>();
        for (JSONObject object : getNodesInSection(nodeList, sectionId)) {
            CourseNodeBO node = JSONObject2NodeObject(object);
            if (node.getSceneType() == 1) {
                CourseBaseNodeBO courseBaseNodeBO = (CourseBaseNodeBO) node;
                videoNode.add(courseBaseNodeBO);
            }
        }
        return videoNode;
    }

    /**
     * Matching uses CourseNodeBO.equals against nodes freshly parsed as the base type. Returns 0
     * when nothing matches, just as for a match at index 0.
     */
    public static int getNodePosition(List<JSONObject> nodeList, CourseNodeBO targetNode) {
        for (int i = 0; i < nodeList.size(); i++) {
            CourseNodeBO node = JSONObject.parseObject(nodeList.get(i).toString(), CourseNodeBO.class);
            if (node.equals(targetNode)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 跳过 sceneType 为 8、10 的辅助节点
     */
    public static int getNextCourseNodePosition(List<JSONObject> nodeList, int i) {
        // The fallback is computed before i moves. The scan starts at i itself. Example: types at
        // 3, 4, 5 are 8, 10, 1 and i is 3, so it returns 5. If node 3 is already a normal node, it
        // returns 3. If only 8 and 10 remain, it returns the original i + 1.
        int position = i + 1;
        while (i < nodeList.size()) {
            CourseNodeBO node = JSONObject.parseObject(nodeList.get(i).toString(), CourseNodeBO.class);
            if (node.getSceneType() != 8 && node.getSceneType() != 10) {
                return i;
            }
            i++;
        }
        return position;
    }

}
