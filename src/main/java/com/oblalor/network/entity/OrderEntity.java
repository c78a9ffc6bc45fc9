/*
 * Mutable holder of one purchase order: the product it is for, the order's string id, a verify
 * string, a status and a creation time. Each field has a plain getter and setter that stores its
 * value unchanged.
 */
package com.oblalor.network.entity;

/** A purchase order, sent to the server and kept in the local orders table. */
public class OrderEntity {
    /**
     * A numeric id kept apart from the string order_id; nothing here links the two.
     */
    private long id;
    private long product_id;
    private String order_id;
    private String verify;
    private int status;
    private long create_time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
