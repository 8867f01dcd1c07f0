/*
 * Hot-words request that carries a Hotwords paging block. Its annotation makes fastjson write
 * parameter first, then wordclass, then apiversion.
 */
package com.lorvirel.appstore.json.entity;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"parameter", "wordclass", "apiversion"}) // 指定JSON输出顺序
public class HotwordsRequest extends BaseRequest{
    private Hotwords wordclass;

    public Hotwords getWordclass() {
        return wordclass;
    }

    public void setWordclass(Hotwords wordclass) {
        this.wordclass = wordclass;
    }
}
