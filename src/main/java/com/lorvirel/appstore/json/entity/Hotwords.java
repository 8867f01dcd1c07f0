/*
 * Paged hot-word block shared by the hot-words request and response. Start and count describe the
 * page, while wordcount and the word list carry the result. The class annotation fixes the
 * fastjson output order to start, count, wordcount, word.
 */
package com.lorvirel.appstore.json.entity;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.List;

@JSONType(orders = {"start", "count", "wordcount", "word"}) // 指定JSON输出顺序
public  class  Hotwords{
    private Integer start; //翻页开始
    private Integer count; //翻页大小
    // Set separately from the word list, and nothing here keeps it equal to that list's size.
    private Integer wordcount;
    private List<Item> word;

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getWordcount() {
        return wordcount;
    }

    public void setWordcount(Integer wordcount) {
        this.wordcount = wordcount;
    }

    public List<Item> getWord() {
        return word;
    }

    public void setWord(List<Item> word) {
        this.word = word;
    }
}
