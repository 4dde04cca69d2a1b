Procedure BeforeWrite(Cancel)
    Total = 0;
    For Each Line In Lines Do
        Total = Total + Line.Qty;
    EndDo;
    Util.Check(Total);
EndProcedure
