package ru.tortador.lab.huaweithememanager.db;

class ThemeUpdateAdapter extends a.a.b.b.b_2<ThemeEntity> {
  final ThemeDao_Impl dao;

  ThemeUpdateAdapter(ThemeDao_Impl dao, a.a.b.b.g database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String a() {
    return "UPDATE OR REPLACE `ThemeEntity` SET `folderID` = ?,`theme_title` = ?,`theme_fileName` = ?,`theme_version_on_disk` = ?,`local_md5_check` = ? WHERE `folderID` = ?";
  }

  @Override
  public void a(a.a.b.a.f stmt, ThemeEntity value) {
    if (value.getFolderId() == null) {
      stmt.a(1);
    } else {
      stmt.a(1, value.getFolderId());
    }
    if (value.getTitle() == null) {
      stmt.a(2);
    } else {
      stmt.a(2, value.getTitle());
    }
    if (value.getFileName() == null) {
      stmt.a(3);
    } else {
      stmt.a(3, value.getFileName());
    }
    if (value.getVersionOnDisk() == null) {
      stmt.a(4);
    } else {
      stmt.a(4, value.getVersionOnDisk());
    }
    if (value.getLocalMd5Check() == null) {
      stmt.a(5);
    } else {
      stmt.a(5, value.getLocalMd5Check());
    }
    if (value.getFolderId() == null) {
      stmt.a(6);
    } else {
      stmt.a(6, value.getFolderId());
    }
  }
}
