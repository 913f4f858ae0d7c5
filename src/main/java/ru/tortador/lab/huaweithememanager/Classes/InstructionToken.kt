/*
 * Type token capturing Instruction, returned by Instruction.getTypeToken.
 */
package ru.tortador.lab.huaweithememanager.Classes

import com.google.gson.reflect.TypeToken

class InstructionToken : TypeToken<Instruction>()
