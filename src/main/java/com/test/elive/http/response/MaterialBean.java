package com.test.elive.http.response;

/**
 * Named by DirectorView.responsematerialList, which nothing calls; no field of it is read.
 */
public class MaterialBean {
}
