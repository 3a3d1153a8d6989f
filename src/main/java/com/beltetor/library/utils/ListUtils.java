/*
 * Static helpers for collection checks that accept null, plus copying, mapping, filtering,
 * slicing, joining and an in-place quick sort. It also holds the small callback interfaces the
 * mapping and filtering helpers take. A null list is treated like an empty one, but what comes
 * back on empty differs: asList, transform, zTransform and uniqueIndex give a new empty
 * collection, getByKey, getFirstByKey, filter and subList give null, and the two joiners give an
 * empty string.
 */
package com.beltetor.library.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListUtils {

    public static boolean isEmpty(Collection collection){
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection collection){
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map map){
        return map == null || map.isEmpty();
    }
    public static boolean isNotEmpty(Map map){
        return !isEmpty(map);
    }

    /**
     * 标签，添加前缀#
     * @param tags
     * @return
     */
    public static List<String> addTagPrefix(List<String> tags){
        ArrayList<String> result = new ArrayList<>();
        if(isNotEmpty(tags)){
            for(int i=0;i<tags.size();i++){
                result.add("#" + tags.get(i));
            }
        }
        // Pads an odd-sized tag list with one empty string so the count is even: three tags give
        // four entries, and a null or empty list gives none.
        if(tags != null && tags.size()%2==1){
            result.add("");
        }
        return result;
    }


    /**
     * @param data 被转换的对象
     * @param <T>
     * @return ArrayList
     */
    public static <T> ArrayList<T> asList(T... data) {
        ArrayList<T> result = new ArrayList<>();
        int size = data.length;
        for(int i = 0; i < size; i++) {
            // Null arguments are dropped, so asList(a, null, b) holds two elements.
            if(data[i] != null) {
                result.add(data[i]);
            }
        }
        return result;
    }

    /**
     * @param data 被转换的对象
     * @param <T>
     * @return ArrayList<T>
     */
    public static <T> ArrayList<T> asList(Collection<T> data){
        ArrayList<T> result = new ArrayList<>();
        if(isNotEmpty(data)) {
            for (T item : data) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     *
     * @param selected
     * @param function
     * @return
     */
    public static HashMap uniqueIndex(List selected,Function function){
        HashMap result = new HashMap();
        if(isEmpty(selected)){
            return result;
        }
        for(int i=0,size = selected.size();i<size;i++){
            // Elements sharing a key overwrite each other, so the map keeps the last element for
            // each key.
            result.put(function.apply(selected.get(i)),selected.get(i));
        }
        return result;
    }
    /**
     *
     * @param selected
     * @param function
     * @return
     */
    public static ArrayList transform(List selected, Function function){
        ArrayList result = new ArrayList();
        if(isEmpty(selected)){
            return result;
        }
        for(int i=0,size = selected.size();i<size;i++){
            Object temp = function.apply(selected.get(i));
            // Null results from the function are dropped, so the output can be shorter than the
            // input.
            if(temp!=null) {
                result.add(temp);
            }
        }
        return result;
    }

    public static HashMap<String,Object> createMap(String key,Object value){
        HashMap<String,Object> result = new HashMap<>();
        result.put(key,value);
        return result;
    }

    /**
     *
     * @param selected
     * @param function
     * @return
     */
    public static ArrayList zTransform(ArrayList selected,Function function){
        ArrayList result = new ArrayList();
        if(isEmpty(selected)){
            return result;
        }
        // The function gets the whole list once, not each element, and its single result becomes
        // the only entry.
        Object temp = function.apply(selected);
        result.add(temp);
        return result;
    }

    public interface Function<T,V>{
        V apply(T t);
    }

    /**
     * 将list映射成map的转换器
     * @param <T>
     * @param <V>
     */
    public interface GetKeyFunction<T,V>{
        V getKey(T t);
    }

    /**
     * filter功能
     */
    public interface FilterFunction<T>{
        boolean isMatch(T t);
    }

    public static <T,V> ArrayList<T> getByKey(ArrayList<T> selected,GetKeyFunction<T,V> function,V key){
        if(isEmpty(selected)){
            return null;
        }
        ArrayList<T> result = new ArrayList<>();
        for(int i=0;i<selected.size();i++){
            // equals is called on the key the function returns, so that key must not be null.
            if(function.getKey(selected.get(i)).equals((key))){
                result.add(selected.get(i));
            }
        }
        return result;
    }

    public static <T,V> T getFirstByKey(ArrayList<T> selected,GetKeyFunction<T,V> function,V key){
        if(isEmpty(selected)){
            return null;
        }
        for(int i=0;i<selected.size();i++){
            if(function.getKey(selected.get(i)).equals((key))){
               return selected.get(i);
            }
        }
        return null;
    }

    public static <T> ArrayList<T> filter(ArrayList<T> selected,FilterFunction<T> function){
        if(isEmpty(selected)){
            return null;
        }
        ArrayList<T> result = new ArrayList<>();
        for(int i=0;i<selected.size();i++){
            if(function.isMatch((selected.get(i)))){
                result.add(selected.get(i));
            }
        }
        return result;
    }
    public static ArrayList subList(List list,int start,int end){
        if(isEmpty(list)){
            return null;
        }
        ArrayList result = new ArrayList();
        // Bounds are not checked here: start and end must lie within 0..size or list.get throws.
        for(int i=start;i<end;i++){
            result.add(list.get(i));
        }
        return result;
    }
    public static String toString(List list,int start,int end,String split){
        // Out-of-range bounds give an empty string instead of throwing, and start greater than end
        // also gives an empty string because the loop never runs.
        if(isEmpty(list)||start<0||end>list.size()){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for(int i=start;i<end;i++){
            // A null element leaves an empty slot but still gets its separator: [a, null, b]
            // joined with "," gives "a,,b".
            if(list.get(i)!=null){
                builder.append(list.get(i).toString());
            }
            if(i!=end-1){
                builder.append(split);
            }
        }
        return builder.toString();
    }
    public static String listToStringWithSeparator(List list,String separator){
        if(isEmpty(list)){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Appends a separator after every element but the last, which is added after the loop; a
        // one-element list gives just that element.
        for (int i = 0, len = list.size() - 1; i < len; i++) {
            sb.append(list.get(i)).append(separator);
        }
        return sb.append(list.get(list.size() - 1)).toString();
    }
    /**
     * 快速排序方法
     * @param list 排序的对象
     * @param begin 首元素指针
     * @param end 尾元素的后一个
     * @param comparator 比较器
     * @param <T>
     */
    public static <T> void quickSortList(List<T> list, int begin, int end, Comparator<T> comparator)
    {
        // A range of zero or one element is already sorted.
        if(begin==end || begin==end-1){
            return;
        }
        T pivot = list.get(begin);//主元
        // j marks one past the last element found smaller than the pivot; while every element seen
        // so far is smaller, j just follows i and no swap is needed.
        int i = begin+1;
        int j = i;
        while (i < end)
        {
            if(comparator.compare(list.get(i),pivot)<0){
                if(j==i){
                    j++;
                }else{
                    T temp = list.get(j); //将较小数和前面较大数交换
                    list.set(j,list.get(i));
                    list.set(i,temp);
                    j++;
                }
            }
            i++;
        }
        // Puts the pivot at j-1, the end of the smaller block. Example: for [3,1,2] both 1 and 2
        // are smaller, j reaches 3, and the list becomes [2,1,3].
        list.set(begin,list.get(j-1));
        list.set(j-1,pivot);

        // The left range runs up to j, so it still includes the pivot at j-1 and sorts it again
        // with the smaller elements; the right range starts at j and holds the elements that are
        // not smaller.
        if(j-1>begin){
            quickSortList(list,begin,j,comparator);
        }
        if(end-1>j){
            quickSortList(list,j,end,comparator);
        }

    }


}
