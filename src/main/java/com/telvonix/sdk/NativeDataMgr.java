/*
 * Keeps a process-wide pool of at most 20 native ad data objects and picks which one to display
 * next. addData wraps each incoming ad in a NativeData keyed by its toString text and evicts the
 * oldest entry when the pool is full. changeDataShowState marks an entry shown and gives it an
 * order one above the current maximum. getData prefers an entry not yet shown, and once every
 * entry has been shown it falls back to the entry with the lowest order, the one shown longest
 * ago.
 */
package com.telvonix.sdk;

import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.telvonix.sdk.util.TPFLog;

import java.util.ArrayList;
import java.util.Iterator;

public final class NativeDataMgr {
    private static final String TAG = "TPF.OPPO_NativeDataMgr";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static NativeDataMgr instance = new NativeDataMgr();

    private ArrayList<NativeData> nativeDataList;

    public NativeData lastData;

    /**
     * Pool capacity used by addData: once the list holds this many entries, each new distinct ad
     * evicts index 0.
     */
    private int maxLength;


    /**
     * 构造方法
     */
    private NativeDataMgr() {
        nativeDataList = new ArrayList<>();
        maxLength = 20;
    }

    /**
     * 获取数据管理实例
     *
     * @return NativeDataMgr 返回实例
     */
    public static NativeDataMgr getInstance() {
        return instance;
    }

    /**
     * 数据列表大小
     */
    public int getSize() {
        return nativeDataList.size();
    }


    /**
     * lastData must not be null, because the log line calls toString on it and would throw
     * NullPointerException.
     */
    public void setLastData(NativeData lastData) {
        this.lastData = lastData;
        TPFLog.d(TAG, "last data is" + this.lastData.toString());
    }

    /**
     * 添加数据
     */
    public void addData(INativeAdvanceData data) {
        TPFLog.d(TAG, "in add data" + data.toString());
        // The scan does not stop at the first match; any entry whose id equals the new ad's
        // toString text blocks the add.
        boolean isAdd = true;
        for (final NativeData tempData : nativeDataList) {
            if (data.toString().equals(tempData.id)) {
                TPFLog.d(TAG, "same date has in the pool");
                isAdd = false;
            }
        }


        // The duplicate check runs before eviction, so a repeated ad never pushes an older entry
        // out. Example: with 20 entries and a new ad, index 0 is removed, and since adds append
        // that is the earliest added, so the list stays at 20.
        if (isAdd) {
            if (nativeDataList.size() >= maxLength) {
                TPFLog.d(TAG, "outside the pool length");
                nativeDataList.remove(0);
            }
            final NativeData nativeData = new NativeData(data);
            TPFLog.d(TAG, "the add data is " + nativeData.toString());
            nativeDataList.add(nativeData);
            TPFLog.d(TAG, "the add data list is " + nativeDataList.toString());
        }
    }

    /**
     * 删除数据
     */
    public void delData(NativeData data) {
        final Iterator<NativeData> iterator = nativeDataList.iterator();
        while (iterator.hasNext()) {
            final NativeData tempData = iterator.next();
            // Ids are compared with ==, so only an entry holding the very same String object
            // matches, and the break removes at most one entry.
            if (data.id == tempData.id) {
                iterator.remove();
                TPFLog.d(TAG, "NativeDataMgr delete data" + tempData.toString());
                break;
            }
        }
    }

    /**
     * 标记数据已展示并更新其次序
     */
    public void changeDataShowState(NativeData data) {
        TPFLog.d(TAG, "in change show state" + data.toString());
        for (final NativeData tempData : nativeDataList) {
            // Also compared by reference. The maximum is recomputed for each match and includes
            // this entry's own current order. Example: orders [0, 2, 1] give a maximum of 2, so
            // the shown entry gets order 3 and becomes the most recently shown.
            if (tempData.id == data.id) {
                tempData.hasShow = true;
                int nativeDataListMaxOrder = getNativeDataListMaxOrder();
                TPFLog.d(TAG, "maxOrder is " + nativeDataListMaxOrder);
                tempData.order = nativeDataListMaxOrder + 1;
            }
        }
    }

    /**
     * 查看全部数据是否都展示过
     */
    public boolean checkAllNativeDataShow() {
        TPFLog.d(TAG, "in check the add data list is " + nativeDataList.toString());
        // An empty pool returns true here, which sends getData to getMinOrderNativeData and so to
        // null.
        for (NativeData tempData : nativeDataList) {
            if (!tempData.hasShow) {
                return false;
            }
        }
        return true;
    }

    public NativeData getData(String tag) {
        TPFLog.d(TAG, "the get data list is " + nativeDataList.toString());
        if (checkAllNativeDataShow()) {
            TPFLog.d(TAG, "all data in pool had been show");
            return getMinOrderNativeData();
        }
        TPFLog.d(TAG, "has data in pool had not been show");
        return getLatestNativeData();
    }

    /**
     * 获取最新数据
     */
    public NativeData getLatestNativeData() {
        if (nativeDataList.size() == 0) {
            return null;
        }
        // Within this class new entries start at order 0 and only changeDataShowState raises it,
        // so unshown entries sit at order 0. The search starts from index 0 whatever its shown
        // state, then takes an unshown entry only if its order is strictly lower. Example: an
        // unshown index 0 is returned; a shown index 0 with order 3 yields the first unshown
        // entry, order 0.
        int minOrder = 0;
        String id = "";
        if (nativeDataList.get(0) != null) {
            minOrder = nativeDataList.get(0).order;
            id = nativeDataList.get(0).id;

        }
        for (NativeData tempData : nativeDataList) {
            if (!tempData.hasShow) {
                if (tempData.order < minOrder) {
                    minOrder = tempData.order;
                    id = tempData.id;
                }
            }
        }
        // id was copied from a list entry's field, so the == comparison finds that same String
        // object and returns the first entry holding it.
        for (NativeData tempData : nativeDataList) {
            if (tempData.id == id) {
                TPFLog.d(TAG, "get min order data is " + tempData.toString());
                return tempData;
            }
        }
        return null;
    }

    /**
     * 获取最小次序数据
     */
    private NativeData getMinOrderNativeData() {
        if (nativeDataList.size() == 0) {
            return null;
        }
        // Ties keep the earlier list position because the comparison is strictly less. Example:
        // orders [2, 1, 3] pick the second entry, the one shown longest ago.
        int minOrder = 0;
        String id = "";
        if (nativeDataList.get(0) != null) {
            minOrder = nativeDataList.get(0).order;
            id = nativeDataList.get(0).id;

        }
        for (NativeData tempData : nativeDataList) {
            if (tempData.order < minOrder) {
                minOrder = tempData.order;
                id = tempData.id;
            }
        }
        for (NativeData tempData : nativeDataList) {
            if (tempData.id == id) {
                TPFLog.d(TAG, "get min order data is " + tempData.toString());
                return tempData;
            }
        }
        return null;
    }

    /**
     * 获取数据列表中的最大次序
     */
    public int getNativeDataListMaxOrder() {
        // Returns 0 for an empty list or when no order exceeds 0, so the first entry marked shown
        // gets order 1.
        int maxOrder = 0;
        if (nativeDataList.size() > 0) {
            for (int i = 0; i < nativeDataList.size(); i++) {
                if (nativeDataList.get(i).order > maxOrder) {
                    maxOrder = nativeDataList.get(i).order;
                }
            }
            if (maxOrder != 0) {
                TPFLog.d(TAG, "list max order is" + maxOrder);
                return maxOrder;
            }
        }
        return 0;
    }

    /**
     * Non-static inner class, so each instance is tied to the NativeDataMgr that creates it in
     * addData. Its id is the wrapped ad's toString text, the key addData uses to detect
     * duplicates.
     */
    public class NativeData {
        int order;
        boolean hasShow = false;
        String id;
        INativeAdvanceData data;

        public NativeData(INativeAdvanceData data) {
            this.data = data;
            this.id = data.toString();
            this.order = 0;
            this.hasShow = false;
        }


        @Override
        public String toString() {
            return "NativeData(" +
                    "data:" + data +
                    "  id:" + id +
                    "order:" + order +
                    "hasShow:" + hasShow +
                    ")";
        }
    }

}
