/*
 * Serializable envelope for a server reply: a message id and text, a link to open, a typed
 * payload, an untyped list, and paging counts. Java serialization succeeds only when the runtime
 * objects in items and lists are themselves serializable.
 */
package mt.mtcommon;

import java.io.Serializable;

public class JsonMessage<T> implements Serializable {

    public int id;//消息Id
    public String messages;
    public String url;//需要跳转的链接
    /**
     * Typed as T with no bound, so nothing checks at compile time that it can be serialized.
     */
    public T items;
    public Object lists;
    public int count;//消息总条数
    public int total;//总页数
    public int page; // 页码

    public JsonMessage() {
    }

    public JsonMessage(int id, String messages, String url, T items, Object lists, int count, int total, int page) {
        this.id = id;
        this.messages = messages;
        this.url = url;
        this.items = items;
        this.lists = lists;
        this.count = count;
        this.total = total;
        this.page = page;
    }

    @Override
    public String toString() {
        // Builds a readable dump with messages and url quoted; items and lists use their own
        // toString.
        return "{" +
                "id=" + id +
                ", messages='" + messages + '\'' +
                ", url='" + url + '\'' +
                ", items=" + items +
                ", lists=" + lists +
                ", count=" + count +
                ", total=" + total +
                ", page=" + page +
                '}';
    }
}
