/*
 * Loads a tab-separated category table from the classpath into static maps when the class
 * initializes and answers hierarchy questions from them. Category IDs are 18 digits split into six
 * 3-digit segments, one per level; stored IDs lack leading zeros, and fillCatId pads them back
 * before level math. getParentCatId is the one step that the path, full-name and top lookups
 * repeat to climb the tree. During loading each non-top category is registered under every
 * ancestor, but only ancestors already loaded count, so parents must appear before their children
 * in the file.
 */
package com.obdevel.sphinx.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CategoryUtils {

    private static String charSet = "UTF-8";
    /**
     * Level-1 IDs in file order.
     */
    private static List<String> topCatIdList = new ArrayList<String>();
    /**
     * Level-1 ID to its name column.
     */
    private static Map<String, String> topCatNameMap = new Hashtable<String, String>();
    /**
     * Ancestor ID to the set of all its loaded descendants, not only direct children.
     */
    private static Map<String, Set<String>> parentCat2SubCatMap = new Hashtable<String, Set<String>>();
    /**
     * Category ID to every column of its line; a repeated ID keeps the last line read.
     */
    private static Map<String, String[]> categoryMap = new Hashtable<String, String[]>();
    private static final String CATEGORY_DATA_FILE = "/category.dat";

    // 分类数据文件中各列的下标
    protected static class Cat {
        public static final int ID = 0;
        public static final int NAME = 1;
        public static final int LEVEL = 2;
        public static final int HAS_LEAF = 3;
        public static final int TPL = 4;
    }


    /**
     * Demo that prints a full name and an ancestor path.
     */
    public static void main(String[] args) throws Exception {
        String catId = "9014000000000000";
        String name = getCategoryFullName(catId);
        System.out.println(name);

        System.out.println(getAllParentCatIdPath("10004011000000000"));
    }


    static {
        // A load failure is only printed, leaving the maps empty or partly filled.
        try{
            loadCategoryData(CATEGORY_DATA_FILE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void loadCategoryData(String filename) throws Exception {
        // The leading slash resolves from the classpath root; a missing resource gives null and
        // reading it then throws.
        InputStream input = CategoryUtils.class.getResourceAsStream(filename);
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, charSet));
        String line = null;
        while ((line = reader.readLine()) != null) {
            if (line != null && !"".equals(line)) {
                String[] terms = line.split("\t");
                // Lines with fewer than five columns are skipped; extra columns are kept in the
                // stored row.
                if (terms.length < 5)
                    continue;

                String catId = terms[Cat.ID];
                categoryMap.put(catId, terms);

                String level = terms[Cat.LEVEL];
                if ("1".equals(level)) {
                    topCatIdList.add(catId);
                    topCatNameMap.put(catId, terms[Cat.NAME]);
                }


                // Runs as each line is read, so the ancestor lookup sees only the rows loaded so
                // far.
                if (!"1".equals(level)) {
                    appendSubCatToParentCat(catId);
                }
            }
        }
        reader.close();
        input.close();
    }


    public static void appendSubCatToParentCat(String subCatId) {
        List<String> parentIdPath = getAllParentCatIdPath(subCatId);
        for (String parentId : parentIdPath) {
            if (!parentCat2SubCatMap.containsKey(parentId)) {
                parentCat2SubCatMap.put(parentId, new HashSet<String>());
            }

            Set<String> subCatIdList = parentCat2SubCatMap.get(parentId);
            subCatIdList.add(subCatId);
        }
    }

    /**
     * Registers the ID inside its own set.
     */
    public static void appendSubCatId(String subCatId) {
        if (!parentCat2SubCatMap.containsKey(subCatId)) {
            parentCat2SubCatMap.put(subCatId, new HashSet<String>());
        }

        Set<String> subCatIdList = parentCat2SubCatMap.get(subCatId);
        subCatIdList.add(subCatId);
    }

    public static List<String> getTopCatIdList() {
        return topCatIdList;
    }

    /**
     * For a top category, drops the last 15 digits, adds one and appends 15 zeros. For example
     * "1000000000000000" gives "2000000000000000", the first ID past that category's range. Other
     * IDs give null.
     */
    public static String getTopCatIdBoundary(String catId) {
        String boundaryCatId = null;
        if (topCatNameMap.containsKey(catId)) {
            String topCatStr = catId.substring(0, catId.length() - 15);
            boundaryCatId = (Integer.parseInt(topCatStr) + 1) + "000000000000000";
        }
        return boundaryCatId;
    }

    /**
     * Unknown IDs and null names both yield "".
     */
    public static String getCategoryName(String catId) {
        String[] catInfo = categoryMap.get(catId);
        if (catInfo == null)
            return "";

        String name = catInfo[Cat.NAME];
        if (name == null)
            name = "";

        return name;
    }

    public static String getCategoryFullName(String catId) {
        return getCategoryFullName(catId, " → ");
    }

    /**
     * Collects IDs from catId upward, then emits names root first joined by the separator. A top
     * category's parent is itself, so its result is just its own name. A level-0 ID or a missing
     * parent yields "".
     */
    public static String getCategoryFullName(String catId, String separator) {
        String parentId = getParentCatId(catId);
        if ("".equals(parentId) || "000000000000000000".equals(parentId))
            return "";

        List<String> catIdPath = new ArrayList<String>();
        catIdPath.add(catId);

        String currentId = catId;
        while (!parentId.equals(currentId)) {
            catIdPath.add(parentId);
            currentId = parentId;
            parentId = getParentCatId(currentId);
            if ("".equals(parentId))
                break;
        }

        List<String> fullNamePath = new ArrayList<String>();
        for (int i = catIdPath.size() - 1; i >= 0; i--) {
            String catName = getCategoryName(catIdPath.get(i));
            fullNamePath.add(catName);
        }
        String fullNameStr = StringUtils.join(separator, fullNamePath);
        return fullNameStr;
    }


    /**
     * Climbs until an ID is its own parent. If a link is missing, the walk reaches "", whose
     * parent is also "", so "" is returned.
     */
    public static String getTopCatId(String catId) {
        String currentId = catId;
        String parentId = getParentCatId(catId);
        while (!parentId.equals(currentId)) {
            currentId = parentId;
            parentId = getParentCatId(currentId);
        }

        return currentId;
    }


    /**
     * Returns a new list in set order, or an empty list for an unknown ID.
     */
    public static List<String> getSubCatList(String topCatId) {
        if (parentCat2SubCatMap.containsKey(topCatId)) {
            Set<String> subCatSet = parentCat2SubCatMap.get(topCatId);
            return new ArrayList<String>(subCatSet);
        }

        return new ArrayList<String>();
    }

    /**
     * Nearest ancestor first, excluding the ID itself. A top category's parent equals itself, so
     * the loop never runs and the list is empty.
     */
    public static List<String> getAllParentCatIdPath(String subCatId) {
        List<String> parentCatIdList = new ArrayList<String>();
        String parentId = getParentCatId(subCatId);
        if ("".equals(parentId) || "000000000000000000".equals(parentId)) {
            return parentCatIdList;
        }

        String currentId = subCatId;
        while (!parentId.equals(currentId)) {
            parentCatIdList.add(parentId);
            currentId = parentId;
            parentId = getParentCatId(currentId);
            if ("".equals(parentId))
                break;
        }
        return parentCatIdList;
    }


    // 一级分类返回自身，父分类不存在时返回空串
    public static String getParentCatId(String catId) {
        String catIdStr = fillCatId(catId);
        int level = getCatIdLevel(catIdStr);
        if (level == 0)
            return "";
        else if (1 == level)
            return catId;

        // The head keeps the first level-1 segments and the tail pads with zeros to 18 digits. For
        // "001002003000000000" (level 3) this gives "001002" plus 12 zeros, which trims to
        // "1002000000000000".
        String headStr = catIdStr.substring(0, (level - 1) * 3);
        String tailStr = StringUtils.repeatStr("0", 3 + (6 - level) * 3);
        String parentCatId = trimCatId(headStr + tailStr);

        // A parent that is not loaded is reported as "".
        if (!categoryMap.containsKey(parentCatId))
            parentCatId = "";

        return parentCatId;
    }


    // 18位分类ID每3位为一级，从末尾找到第一个非"000"的段即为层级
    public static int getCatIdLevel(String catId) {
        String catIdStr = fillCatId(catId);
        String tailStr;
        int startIndex;
        int level = 0;
        for (level = 6; level >= 1; level--) {
            // Equals (level-1)*3. For "001002003000000000" the segments for levels 6 to 4 are
            // "000" and level 3 reads "003", so 3 is returned. An all-zero ID ends the loop with
            // level 0.
            startIndex = 18 - (6 - level) * 3 - 3;
            tailStr = catIdStr.substring(startIndex, startIndex + 3);
            if (!"000".equals(tailStr)) {
                break;
            }
        }
        return level;
    }


    /**
     * Strips leading '0' characters, so "001002000000000000" becomes "1002000000000000". An
     * all-zero string is returned unchanged.
     */
    public static String trimCatId(String catId) {
        String trimStr;
        String subStr;
        int length = catId.length();
        for (int i = 0; i < length; i++) {
            subStr = catId.substring(i, i + 1);
            if (!"0".equals(subStr)) {
                trimStr = catId.substring(i, length);
                return trimStr;
            }
        }
        return catId;
    }

    /**
     * Left-pads shorter IDs with zeros to 18 digits and keeps only the first 18 of longer ones.
     */
    public static String fillCatId(String catId) {
        int length = catId.length();
        String catIdStr;
        if (length < 18) {
            catIdStr = StringUtils.repeatStr("0", 18 - length) + catId;
        } else if (length > 18) {
            catIdStr = catId.substring(0, 18);
        } else {
            catIdStr = catId;
        }
        return catIdStr;
    }

    // 返回所有一级分类的id以及名称的对应Map数据
    public static Map<String,String> getTopCatInfo(){
        // Stays null when no top categories were loaded. For a top ID, getCategoryFullName returns
        // just its own name.
        Map<String,String> map = null;
        List<String> id = getTopCatIdList();
        if(id!=null && id.size()>0){
            map = new HashMap<String,String>();
            String i = null;
            String name = null;
            Iterator<String> iterator = id.iterator();
            while (iterator.hasNext()){
                i = iterator.next();
                name = getCategoryFullName(i);
                map.put(i, name);
            }
            return map;
        }
        return map;
    }
}
