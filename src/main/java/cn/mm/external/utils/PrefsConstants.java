package cn.mm.external.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picked image paths kept between openings of a screen: comment images and the avatar.
 */
public class PrefsConstants {

    public static final List<String> images = new ArrayList<>();

    public static final List<String> avatars = new ArrayList<>();
}
