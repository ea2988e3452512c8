/*
 * Contract for picking the HttpEngine that serves a given request address.
 */
package cn.mm.lib.http.config;

import cn.mm.lib.http.HttpEngine;

/**
 * 配置获取服务
 */
public interface IHttpCreate {
    HttpEngine OnEngineCreated(String uri);
}
