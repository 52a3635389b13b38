package com.jaldalin.ad.model;

import java.util.List;

/**
 * The ad list GetAdsList answers: {"data":[...]}.
 */
public class AdList {

    private List<Ad> data;

    public List<Ad> getData() {
        return data;
    }
}
