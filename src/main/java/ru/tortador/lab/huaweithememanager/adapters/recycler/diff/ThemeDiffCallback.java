package ru.tortador.lab.huaweithememanager.adapters.recycler.diff;

import a.b.i.f.d_2;

import java.util.List;

public class ThemeDiffCallback extends d_2.Callback {

    private List oldList, newList;

    public ThemeDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int a() {
        return oldList.size();
    }

    @Override
    public int b() {
        return newList.size();
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        return  oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
