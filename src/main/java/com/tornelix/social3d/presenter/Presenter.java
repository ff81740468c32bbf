package com.tornelix.social3d.presenter;

/**
 * presenter的基类
 */

public abstract class Presenter {
}
