package cn.mm.external.image;

/**
 * GlideUtils 工厂
 *
 */
public class GlideUtilsFactory {
}
