package ru.tortador.lab.huaweithememanager.db;

class ThemeDeletionAdapter extends a.a.b.b.b_2<ThemeEntity> {
  final ThemeDao_Impl dao;

  ThemeDeletionAdapter(ThemeDao_Impl dao, a.a.b.b.g database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String a() {
    return "DELETE FROM `ThemeEntity` WHERE `folderID` = ?";
  }

  @Override
  public void a(a.a.b.a.f stmt, ThemeEntity value) {
    if (value.getFolderId() == null) {
      stmt.a(1);
    } else {
      stmt.a(1, value.getFolderId());
    }
  }
}
