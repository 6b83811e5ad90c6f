/*
 * Lists item categories, each with a fixed integer code from 1 to 4, returned by getItemTypeToInt.
 */
package cn.briratra.umf.model;

/**
 * 商品类型
 */
public enum ItemType {
    CLOTHING(1), // 服装类

    FOOD(2), // 食品类

    ELECTRONIC(3), // 电子类

    OTHER(4), // 其他类
    ;

    private int itemType;

    ItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemTypeToInt() {
        return this.itemType;
    }
}
