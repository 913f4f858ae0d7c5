/*
 * Checked exception with no message, signalling that a download was cancelled.
 */
package ru.tortador.lab.huaweithememanager.Managers.exceptions;

public class CancelDownloadException extends Exception {
    public  CancelDownloadException(){
        super();
    }
}
