/*
 * Maps each list element through a converter into a new list, keeping order and any nulls the
 * converter returns; a null input list gives an empty list.
 */
package com.beltetor.library.utils;

import java.util.ArrayList;
import java.util.List;

public class UtilFlat {

    public interface IFlatConvert<T> {
        public Object flatConvert(T entity);
    }

    public static final List flatObjectList(List objectList, IFlatConvert iFlatConvert) {
        List resultList = new ArrayList();
        if (objectList != null) {
            for (Object entity : objectList) {
                resultList.add(iFlatConvert.flatConvert(entity));
            }
        }
        return resultList;
    }

}
