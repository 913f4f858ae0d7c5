/*
 * Empty abstract base; its package-private constructor limits subclasses to this package.
 */
package ru.tortador.lab.huaweithememanager.core;

abstract class BaseUtils {

    BaseUtils() {

    }
}
