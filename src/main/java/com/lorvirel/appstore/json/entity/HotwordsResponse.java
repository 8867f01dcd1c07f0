/*
 * Hot-words response that returns the same Hotwords type the request sends, under the key
 * "wordclass".
 */
package com.lorvirel.appstore.json.entity;

public class HotwordsResponse extends BaseResponse {
     private Hotwords wordclass;

    public Hotwords getWordclass() {
        return wordclass;
    }

    public void setWordclass(Hotwords wordclass) {
        this.wordclass = wordclass;
    }
}
