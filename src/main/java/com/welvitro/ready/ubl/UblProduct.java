/*
 * Maps integer product ids to named products. getById scans all values and returns None for any
 * unmatched id, so it never returns null.
 */
package com.welvitro.ready.ubl;

public enum UblProduct {
    None(-1),
    Bundle(0),
    SoapUI(3),
    LoadUI(4),
    ServiceV(5);

    private int id;

    UblProduct(int id) {
        this.id = id;
    }

    /**
     * Linear scan over the constants. For example, getById(2) matches nothing and gives None, and
     * getById(-1) also gives None through a direct match.
     */
    public static UblProduct getById(int id) {
        for (UblProduct product : values())
            if (product.getId() == id)
                return product;
        return None;
    }

    public int getId() {
        return id;
    }
}
