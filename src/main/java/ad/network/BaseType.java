package ad.network;

/**
 * 上报的statistics type的基类
 */
public abstract class BaseType {
    /**
     * Implementations return the full request address including the query string.
     */
    public abstract String getUrl();

    /**
     * 发送统计项
     *
     * @return 发送结果
     */
    public abstract boolean send();
}
