package ru.tortador.lab.huaweithememanager.db;

class ThemeInsertionAdapter extends a.a.b.b.c_2<ThemeEntity> {
  final ThemeDao_Impl dao;

  ThemeInsertionAdapter(ThemeDao_Impl dao, a.a.b.b.g database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String a() {
    return "INSERT OR REPLACE INTO `ThemeEntity`(`folderID`,`theme_title`,`theme_fileName`,`theme_version_on_disk`,`local_md5_check`) VALUES (?,?,?,?,?)";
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
  }
}
