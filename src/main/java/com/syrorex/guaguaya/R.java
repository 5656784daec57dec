package com.syrorex.guaguaya;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int gris=0x7f040003;
        public static final int naranja=0x7f040000;
        public static final int negro=0x7f040001;
        public static final int rojo=0x7f040002;
        public static final int transparente=0x7f040005;
        public static final int verdeofi=0x7f040004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int menuTextSize=0x7f050002;
    }
    public static final class drawable {
        public static final int download_icon=0x7f020000;
        public static final int download_icon_big=0x7f020001;
        public static final int favorite_icon=0x7f020002;
        public static final int favorite_icon_big=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int line_icon=0x7f020005;
        public static final int line_icon_big=0x7f020006;
        public static final int question_icon=0x7f020007;
        public static final int question_icon_big=0x7f020008;
        public static final int stop_icon=0x7f020009;
        public static final int stop_icon_big=0x7f02000a;
        public static final int time_icon=0x7f02000b;
        public static final int time_icon_big=0x7f02000c;
    }
    public static final class id {
        public static final int action_addlinestoptofav=0x7f09002f;
        public static final int action_addsinglestoptofav=0x7f090032;
        public static final int action_addstoptofav=0x7f09002e;
        public static final int action_addtofav=0x7f090031;
        public static final int action_deletefav=0x7f09002b;
        public static final int action_locate=0x7f09002d;
        public static final int action_search=0x7f09002c;
        public static final int action_share=0x7f090030;
        public static final int adView=0x7f090009;
        public static final int ayuda_textViewAcercade=0x7f090006;
        public static final int ayuda_textViewDescargas=0x7f090005;
        public static final int ayuda_textViewDescription=0x7f090001;
        public static final int ayuda_textViewHorario=0x7f090003;
        public static final int ayuda_textViewLinea=0x7f090002;
        public static final int ayuda_textViewParada=0x7f090004;
        public static final int ayuda_textViewTitle=0x7f090000;
        public static final int favorito_btnNuevo=0x7f090007;
        public static final int favorito_listViewFavoritos=0x7f090008;
        public static final int horario_buttonBuscar=0x7f09000c;
        public static final int horario_editTextLinea=0x7f09000b;
        public static final int horario_layoutTextos=0x7f090011;
        public static final int horario_layoutmain=0x7f09000a;
        public static final int horario_listViewHorasIda=0x7f090014;
        public static final int horario_listViewHorasVuelta=0x7f090015;
        public static final int horario_radioButtonFestivos=0x7f090010;
        public static final int horario_radioButtonLaborables=0x7f09000e;
        public static final int horario_radioButtonSabado=0x7f09000f;
        public static final int horario_radioGroupDias=0x7f09000d;
        public static final int horario_txtIda=0x7f090012;
        public static final int horario_txtVuelta=0x7f090013;
        public static final int horizontalScrollView1=0x7f090022;
        public static final int linea_buttonBuscar=0x7f090017;
        public static final int linea_buttonIda=0x7f090019;
        public static final int linea_buttonVuelta=0x7f09001a;
        public static final int linea_editTextLinea=0x7f090016;
        public static final int linea_layoutButtons=0x7f090018;
        public static final int linea_listViewParadas=0x7f09001b;
        public static final int nuevofavorito_btnNuevo=0x7f090026;
        public static final int nuevofavorito_editTextLinea=0x7f090024;
        public static final int nuevofavorito_editTextNombre=0x7f090025;
        public static final int nuevofavorito_editTextParada=0x7f090023;
        public static final int paradas_buttonBuscar=0x7f090029;
        public static final int paradas_editTextNumLinea=0x7f090027;
        public static final int paradas_editTextNumParada=0x7f090028;
        public static final int paradas_listViewLineas=0x7f09002a;
        public static final int scrollView1=0x7f09001c;
        public static final int txtViewMenuAyuda=0x7f090021;
        public static final int txtViewMenuFavorito=0x7f090020;
        public static final int txtViewMenuHorario=0x7f09001e;
        public static final int txtViewMenuLinea=0x7f09001d;
        public static final int txtViewMenuParada=0x7f09001f;
    }
    public static final class layout {
        public static final int activity_ayuda=0x7f030000;
        public static final int activity_favorito=0x7f030001;
        public static final int activity_horario=0x7f030002;
        public static final int activity_linea=0x7f030003;
        public static final int activity_menu=0x7f030004;
        public static final int activity_nuevofavorito=0x7f030005;
        public static final int activity_parada=0x7f030006;
        public static final int listhorario=0x7f030007;
        public static final int mylist=0x7f030008;
        public static final int mylistbig=0x7f030009;
    }
    public static final class menu {
        public static final int menu_favorito=0x7f080000;
        public static final int menu_linea=0x7f080001;
        public static final int menu_parada=0x7f080002;
        public static final int menu_paradaindividual=0x7f080003;
    }
    public static final class string {
        public static final int IdApp=0x7f060048;
        public static final int action_addlinestoptofav=0x7f060004;
        public static final int action_addstoptofav=0x7f060003;
        public static final int action_addtofav=0x7f060002;
        public static final int action_deletefav=0x7f060007;
        public static final int action_locate=0x7f060006;
        public static final int action_search=0x7f060005;
        public static final int action_share=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int ayudaAcercade=0x7f060037;
        public static final int ayudaDescription=0x7f06003c;
        public static final int ayudaDownload=0x7f06003d;
        public static final int ayudaHorario=0x7f060039;
        public static final int ayudaLinea=0x7f060038;
        public static final int ayudaParada=0x7f06003a;
        public static final int ayudaTitle=0x7f06003b;
        public static final int btnBuscar=0x7f060026;
        public static final int btnNuevo=0x7f06003e;
        public static final int error_db_no_copiada=0x7f060008;
        public static final int favoritos_linea=0x7f06000e;
        public static final int favoritos_noFavoritos=0x7f060012;
        public static final int favoritos_paradaMay=0x7f060010;
        public static final int favoritos_paradaMin=0x7f060011;
        public static final int favoritos_porParada=0x7f06000f;
        public static final int horario_Festivos=0x7f060035;
        public static final int horario_Laborables=0x7f060033;
        public static final int horario_NoEncontrada=0x7f060036;
        public static final int horario_Sabados=0x7f060034;
        public static final int horario_hintLinea=0x7f060030;
        public static final int horario_txtIda=0x7f060031;
        public static final int horario_txtVuelta=0x7f060032;
        public static final int linea_btnIda=0x7f060029;
        public static final int linea_btnVuelta=0x7f06002a;
        public static final int linea_favAdded=0x7f06002d;
        public static final int linea_favNotAdded=0x7f06002e;
        public static final int linea_hintLinea=0x7f060028;
        public static final int linea_noApp=0x7f06002c;
        public static final int linea_noEncontrada=0x7f06002b;
        public static final int linea_noGpsApp=0x7f06002f;
        public static final int linea_parada=0x7f060027;
        public static final int nuevofavorito_btnNuevo=0x7f060041;
        public static final int nuevofavorito_hintLinea=0x7f060040;
        public static final int nuevofavorito_hintNombre=0x7f060045;
        public static final int nuevofavorito_hintParada=0x7f06003f;
        public static final int nuevofavorito_rBtnLinea=0x7f060042;
        public static final int nuevofavorito_rBtnParada=0x7f060043;
        public static final int nuevofavorito_rBtnParadaConLinea=0x7f060044;
        public static final int paradas_errorConversion=0x7f060023;
        public static final int paradas_errorConversionDesc=0x7f060024;
        public static final int paradas_errorNombre=0x7f060021;
        public static final int paradas_errorNombreDesc=0x7f060022;
        public static final int paradas_favAdded=0x7f060019;
        public static final int paradas_favNotAdded=0x7f06001a;
        public static final int paradas_hintLinea=0x7f060014;
        public static final int paradas_hintParada=0x7f060013;
        public static final int paradas_linea=0x7f06001e;
        public static final int paradas_minutos=0x7f060020;
        public static final int paradas_noCorrespondencia=0x7f060025;
        public static final int paradas_nointernet=0x7f060018;
        public static final int paradas_parada=0x7f060015;
        public static final int paradas_paradaNoEncontrada=0x7f060017;
        public static final int paradas_paradaNoExiste=0x7f06001d;
        public static final int paradas_procesando=0x7f060016;
        public static final int paradas_share=0x7f06001b;
        public static final int paradas_sharedBy=0x7f06001c;
        public static final int paradas_tiempoRestante=0x7f06001f;
        public static final int strMenuAyuda=0x7f06000d;
        public static final int strMenuFavorito=0x7f06000c;
        public static final int strMenuHorario=0x7f06000a;
        public static final int strMenuLinea=0x7f060009;
        public static final int strMenuParada=0x7f06000b;
        public static final int urlFolletoLineas=0x7f060046;
        public static final int urlLlegadasParada=0x7f060047;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
