/*
 * Checked exception whose only content is the message passed to its constructor.
 */
package ru.tortador.lab.huaweithememanager.Managers.exceptions;

public class DecompExpt extends Exception {

    public DecompExpt(String message){
        super(message);
    }
}
